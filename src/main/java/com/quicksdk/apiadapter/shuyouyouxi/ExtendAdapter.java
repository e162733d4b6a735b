/*
 * Answers the extension-function interface by reporting no function as supported. callFunction
 * logs the key and returns an empty string, and both parameterized calls do nothing, so a callback
 * passed in is never invoked.
 */
package com.quicksdk.apiadapter.shuyouyouxi;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.apiadapter.IExtendAdapter;

public class ExtendAdapter implements IExtendAdapter {

	public static ExtendAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private String tag;

	public ExtendAdapter() {
		super();
		// Copied once at construction, so it stays empty if this object is built before
		// onApplicationInit sets the tag.
		tag = ActivityAdapter.tag;
	}

	private static class AdapterHolder {
		static ExtendAdapter instance = new ExtendAdapter();
	}

	@Override
	public String callFunction(Activity activity, int key) {
		Log.d(tag, "callFunction:" + key);
		return "";
	}

	@Override
	public void callFunctionWithParams(Activity activity, int key,
			Object... args) {
	}
	@Override
	public void callFunctionWithParamsCallBack(final Activity activity, int key,
			final BaseCallBack callback, Object... args) {
	}
	
	@Override
	public boolean isFunctionSupported(int key) {
		return false;
	}


}
