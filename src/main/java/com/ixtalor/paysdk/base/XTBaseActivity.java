/*
 * Base activity for the SDK's screens. It turns resource names into ids through XTInflaterUtils,
 * so subclasses can refer to layouts, views, strings and styles by name. It also creates a
 * ConfigUtils in onCreate. The lifecycle overrides only forward to the superclass.
 */
package com.ixtalor.paysdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

/**
 * 基类
 */
public class XTBaseActivity extends Activity {

	/**
	 * Assigned in onCreate, so it is null until a subclass's call to super.onCreate has run.
	 */
	public ConfigUtils mConfig;
	protected int getAnim(String name) {
		return XTInflaterUtils.getAnim(this, name);
	}
	protected int getColor(String name) {
		return XTInflaterUtils.getColor(this, name);
	}
	protected int getDrawable(String name) {
		return XTInflaterUtils.getDrawable(this, name);
	}
	protected int getId(String name) {
		return XTInflaterUtils.getId(this, name);
	}
	protected int getLayout(String name) {
		return XTInflaterUtils.getLayout(this, name);
	}
	/**
	 * Works in two steps: the name is first turned into a string resource id, and that id is then
	 * read from the resources.
	 */
	protected String getResString(String name) {
		return getResources().getString(getString(name));
	}
	protected int getString(String name) {
		return XTInflaterUtils.getString(this, name);
	}
	protected int getStyle(String name) {
		return XTInflaterUtils.getStyle(this, name);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = new ConfigUtils(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
