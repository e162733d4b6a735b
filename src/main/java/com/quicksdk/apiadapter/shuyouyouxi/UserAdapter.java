/*
 * Connects the QuickSDK user interface to the channel SDK: login and logout are forwarded to
 * SYSDK, and the public ...Successed, ...Failed and ...Canceled methods keep the current UserInfo
 * and pass each outcome to the matching QuickSDK notifier. An exception thrown by a SYSDK call is
 * reported to ExCollector and turned into the matching failure callback. Every notifier call is
 * skipped while no notifier of that kind is registered. The shared instance comes from a holder
 * class, created on first use.
 */
package com.quicksdk.apiadapter.shuyouyouxi;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.shuyou.sdk.open.SYSDK;

/**
 * Hands login and logout to the channel SDK and relays the results to the registered notifiers.
 */
public class UserAdapter implements IUserAdapter {

	/**
	 * The holder class is initialized on the first call, and class initialization runs once, so
	 * every call returns the same instance.
	 */
	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private String tag;
	/**
	 * Saved at login or account switch, cleared at logout; null while nobody is logged in.
	 */
	private UserInfo userInfo;

	public UserAdapter() {
		super();
		// The log tag is copied from ActivityAdapter once, when the instance is built.
		tag = ActivityAdapter.tag;
	}

	private static class AdapterHolder {
		static UserAdapter instance = new UserAdapter();
	}

	@Override
	public void login(Activity activity) {
		Log.d(tag, "login");
		// Only an exception thrown by this call is handled here: it is reported under the LOGIN
		// node and then passed on as a login failure carrying its message.
		try {
			SYSDK.getInstance().login(activity);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			this.loginFailed(e);
		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(tag, "logout");
		try {
			SYSDK.getInstance().logout(activity);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			this.logoutFailed(e);
		}
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		// The activity argument is not used; the result is null before any login and after a
		// logout.
		return userInfo;
	}

	/**
	 * A new object is built each time, so a switch replaces the previous account's info instead of
	 * editing it.
	 */
	private static UserInfo newUserInfo(String uid, String userName, String token) {
		UserInfo info = new UserInfo();
		info.setUID(uid);
		info.setUserName(userName);
		info.setToken(token);
		return info;
	}

	public void loginSuccessed(Activity activity, String uid, String userName,
			String token) {
		Log.d(tag, "login successed");
		// The info is stored before the notifier runs, so a notifier that calls getUserInfo
		// already sees the new account.
		userInfo = newUserInfo(uid, userName, token);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
		}
	}

	public void loginFailed(String msg) {
		Log.e(tag, "login failed:" + msg);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

	public void loginFailed(Throwable e) {
		Log.e(tag, "login failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			// Unlike the String overload, a null exception message is passed on unchanged.
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	public void loginCanceled() {
		Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	public void logoutSuccessed() {
		Log.d(tag, "logout successed");
		// The info is cleared before the notifier runs, so getUserInfo already returns null inside
		// it.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	public void logoutFailed(String msg) {
		Log.e(tag, "logout failed:" + msg);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

	public void logoutFailed(Throwable e) {
		Log.e(tag, "logout failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	public void switchAccountSuccessed(Activity activity, String uid,
			String userName, String token) {
		Log.d(tag, "switch account successed");
		// As with login, the new account's info replaces the stored one before the switch notifier
		// hears of it.
		userInfo = newUserInfo(uid, userName, token);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(userInfo);
		}
	}

	public void switchAccountFailed(String msg) {
		Log.e(tag, "switch account failed:" + msg);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			// A failed switch leaves the stored info as it was, so getUserInfo still returns the
			// previous account.
			QuickSDK.getInstance().getSwitchAccountNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

	public void switchAccountCanceled() {
		Log.d(tag, "switch account canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}
}
