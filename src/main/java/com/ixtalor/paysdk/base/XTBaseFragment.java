/*
 * Plain fragment base that gives subclasses name-to-id resource lookups through XTInflaterUtils,
 * resolved against the host activity. Unlike the dialog base, it has no getResString and no
 * ConfigUtils.
 */
package com.ixtalor.paysdk.base;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * fragment
 */
@SuppressWarnings("unused")
public class XTBaseFragment extends Fragment {

	/**
	 * Each helper passes getActivity, which is null until the fragment is attached, so these
	 * helpers work only once the fragment is attached.
	 */
	protected int getAnim(String name) {
		return XTInflaterUtils.getAnim(getActivity(), name);
	}
	protected int getColor(String name) {
		return XTInflaterUtils.getColor(getActivity(), name);
	}
	protected int getDrawable(String name) {
		return XTInflaterUtils.getDrawable(getActivity(), name);
	}
	protected int getId(String name) {
		return XTInflaterUtils.getId(getActivity(), name);
	}
	protected int getLayout(String name) {
		return XTInflaterUtils.getLayout(getActivity(), name);
	}
	protected int getString(String name) {
		return XTInflaterUtils.getString(getActivity(), name);
	}
	protected int getStyle(String name) {
		return XTInflaterUtils.getStyle(getActivity(), name);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Delegates to Fragment, whose default returns null, so a subclass must override this to
		// show any view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
