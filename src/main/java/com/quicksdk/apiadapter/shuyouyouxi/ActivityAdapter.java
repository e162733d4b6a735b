/*
 * Forwards each Android activity lifecycle event, plus activity results and new intents, to the
 * channel SDK singleton and logs each one under a channel tag. onApplicationInit must run first.
 * It stores the application Context that getResId uses, and it builds the shared static tag from
 * the configured channel name; the other adapters copy that tag. onCreate remembers the activity
 * so that onNewIntent, which receives none, can pass one along, and onDestroy clears the stored
 * Context.
 */
package com.quicksdk.apiadapter.shuyouyouxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.shuyou.sdk.open.SYSDK;

public class ActivityAdapter implements IActivityAdapter {

	private static Context context;
	private Activity activity;
	public static String tag = "";

	public static ActivityAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * Looks up a resource id by name and type in the app's own package and returns 0 when no such
	 * resource exists. It relies on the Context set by onApplicationInit and not yet cleared by
	 * onDestroy.
	 */
	public static int getResId(String name, String defType) {
		return context.getResources().getIdentifier(name, defType,
				context.getPackageName());
	}

	public ActivityAdapter() {
		super();
	}

	private static class AdapterHolder {
		static ActivityAdapter instance = new ActivityAdapter();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent intent) {
		Log.i(tag, "onActivityResult");
		SYSDK.getInstance().onActivityResult(activity, requestCode, resultCode,
				intent);
	}

	@Override
	public void onApplicationInit(Context context) {
		ActivityAdapter.context = context;

		ActivityAdapter.tag = "channel."
				+ AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		Log.i(tag, "onApplicationInit");
	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(tag, "onCreate");

		// 缓存最新的activity，供onNewIntent使用
		this.activity = activity;

		SYSDK.getInstance().onCreate(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(tag, "onDestroy");
		ActivityAdapter.context = null;

		SYSDK.getInstance().onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(tag, "onNewIntent");
		SYSDK.getInstance().onNewIntent(this.activity,intent);
	}

	@Override
	public void onPause(Activity activity) {
		Log.i(tag, "onPause");
		SYSDK.getInstance().onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(tag, "onRestart");
		SYSDK.getInstance().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		Log.i(tag, "onResume");
		SYSDK.getInstance().onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		Log.i(tag, "onStart");
		SYSDK.getInstance().onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(tag, "onStop");
		SYSDK.getInstance().onStop(activity);
	}
}
