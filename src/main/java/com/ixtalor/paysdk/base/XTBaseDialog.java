/*
 * DialogFragment base with the same name-to-id resource helpers as the activity base, resolved
 * against the host activity. Its showDialog removes a visible fragment that has the same tag
 * before adding this one. Transactions are committed with commitAllowingStateLoss, and any
 * exception is logged rather than thrown.
 */
package com.ixtalor.paysdk.base;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * fragment
 */
@SuppressWarnings("unused")
public class XTBaseDialog extends DialogFragment {

	/**
	 * Created in onCreate from the host activity, so it is null before then.
	 */
	public ConfigUtils mConfig;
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
	protected String getResString(String name) {
		return getResources().getString(getString(name));
	}
	protected int getString(String name) {
		return XTInflaterUtils.getString(getActivity(), name);
	}
	protected int getStyle(String name) {
		return XTInflaterUtils.getStyle(getActivity(), name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = new ConfigUtils(getActivity());
	}
	
	public void showDialog(@NonNull FragmentManager manager, String tag) {
		showDialog(manager, tag, null);
	}

	public void showDialog(@NonNull FragmentManager manager, String tag, @Nullable Bundle args) {
		try {
			Fragment fragment = manager.findFragmentByTag(tag);
			// Only a fragment that is currently visible under the tag is removed; an attached but
			// hidden one stays.
			if (fragment != null && fragment.isVisible()) {
				manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
			}
			// Arguments are set only when given, so a null bundle keeps any earlier arguments.
			if (args != null) {
				setArguments(args);
			}
			manager.beginTransaction().add(this, tag).show(this).commitAllowingStateLoss();
			// If the host is already finishing, the dialog is dismissed right away. Until the
			// commit runs, the dialog has no activity to ask.
			if (getActivity() != null && getActivity().isFinishing()) {
				dismissAllowingStateLoss();
			}
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null", so Log.e always receives a
			// string.
			Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	}

}
