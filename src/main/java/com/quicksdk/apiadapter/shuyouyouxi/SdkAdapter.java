/*
 * Initializes the channel SDK, handles exit, and routes the channel's results to the matching
 * QuickSDK notifier or to UserAdapter and PayAdapter. init must be called first. It registers one
 * listener whose callbacks cover init, login, logout, account switch, pay, exit and role-info
 * results, then starts the SDK in test or live mode. Each failure and success helper logs and
 * notifies only when a notifier is set. Exceptions thrown directly by the channel calls are
 * reported to ExCollector before being turned into failures.
 */
package com.quicksdk.apiadapter.shuyouyouxi;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.shuyou.sdk.core.model.SYUserInfo;
import com.shuyou.sdk.open.ISdkResultListener;
import com.shuyou.sdk.open.SYSDK;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	
	/**
	 * Copied from ActivityAdapter.tag when this class is first loaded; a later change to that tag
	 * is not seen here.
	 */
	static String tag = ActivityAdapter.tag;
	
	/**
	 * Never changed in this class, so isShowExitDialog always returns false.
	 */
	private boolean showExitDialog=false;
	public SdkAdapter() {
		super();
	}

	private static class AdapterHolder {
		static SdkAdapter instance = new SdkAdapter();
	}

	@Override
	public void checkUpdate(Activity activity) {
		
	}

	@Override
	public void exit(Activity activity) {
		Log.d(tag, "exit");
		try {
			// The outcome is reported through onExitSuccess or onExitFailed on the listener from
			// init; the catch only covers exceptions thrown by this call itself.
			SYSDK.getInstance().exit(activity);			
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			this.exitFailed(e);
		}
	}

	public void exitFailed(String msg) {
		Log.e(tag, "exit failed :" + msg);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}	
	}

	public void exitFailed(Throwable e) {
		Log.e(tag, "exit failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(e.getMessage(), "");
		}
		
	}

	public void exitSuccessed() {
		Log.d(tag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}		
	}

	@Override
	public String getChannelSdkVersion() {
		return "1.0.2";
	}
	
	@Override
	public String getSdkSubVersion() {
		return "2";
	}
	@Override
	public void init(final Activity activity) {
		Log.d(tag, "init");
		try {
			//注册渠道SDK的结果监听者
			SYSDK.getInstance().setSdkResultListener(  new ISdkResultListener() {

				@Override
				public void onInitSuccess() {
					initSuccessed();
				}

				@Override
				public void onInitFailed(String errMsg) {
					initFailed("初始化失败！ errMsg ---> " + errMsg);
				}

				@Override
				public void onLoginSuccess(SYUserInfo userInfo) {
					Log.d(tag, "onLoginSuccess:"+userInfo.getToken());
					// The channel uid fills both the id and the name arguments, followed by the
					// token, and the float window is shown only after the login has been recorded.
					UserAdapter.getInstance().loginSuccessed(activity, userInfo.getUid(), userInfo.getUid(), userInfo.getToken());
					SYSDK.getInstance().showFloatWindow(activity);
				}

				@Override
				public void onLoginFailed(String errMsg) {
					UserAdapter.getInstance().loginFailed("登录失败！ errMsg ---> " + errMsg);
				}

				@Override
				public void onLoginCancel() {
					UserAdapter.getInstance().loginCanceled();
				}

				@Override
				public void onLogoutSuccess() {
					UserAdapter.getInstance().logoutSuccessed();
				}

				@Override
				public void onLogoutFailed(String errMsg) {
					UserAdapter.getInstance().logoutFailed(
							"注销失败:" + "errMsg ---> " + errMsg);
				}

				@Override
				public void onPaySuccess(String sdkOrderId, String cpOrderId, String extString) {
					// The ids and extra string from the channel are dropped; PayAdapter reports
					// using the order it stored in pay.
					PayAdapter.getInstance().paySuccessed();
				}

				@Override
				public void onPayCancel(String cpOrderId) {
					PayAdapter.getInstance().payCanceled();
				}

				@Override
				public void onPayFailed(String cpOrderId, String errMsg) {
					// Builds one message from the channel's cp order id and error: order A1 with
					// error timeout gives "支付失败:cpOrderId_A1:errMsg_timeout".
					PayAdapter.getInstance().payFailed(
							"支付失败:" + "cpOrderId_" + cpOrderId + ":" + "errMsg_"
									+ errMsg);
				}

				@Override
				public void onExitSuccess() {
					exitSuccessed();
				}

				@Override
				public void onExitFailed(String errMsg) {
					exitFailed(
							"退出游戏失败！ errMsg ---> " + errMsg);
				}

				@Override
				public void onSwitchAccountSuccess(SYUserInfo userInfo) {
					// Uses the same mapping as login: the uid as both id and name, then the token,
					// then the float window.
					UserAdapter.getInstance().switchAccountSuccessed(activity, userInfo.getUid(), userInfo.getUid(),
							userInfo.getToken());
					SYSDK.getInstance().showFloatWindow(activity);
				}

				@Override
				public void onSwitchAccountFailed(String errMsg) {
					UserAdapter.getInstance().switchAccountFailed(
							"切换失败:" + "errMsg ---> " + errMsg);
				}

				@Override
				public void onSwitchAccountCancel() {
					UserAdapter.getInstance().switchAccountCanceled();
				}

				@Override
				public void onSetRoleInfoSuccess() {
					// Role-info results are only logged, and no notifier is called.
					Log.i(tag, "设置角色信息成功");
				}

				@Override
				public void onSetRoleInfoFailed(String errMsg) {
					Log.i(tag, "设置角色信息失败:" + "errMsg ---> "
							+ errMsg);
				}

			});
			
			// 可调试的构建以测试模式初始化渠道SDK，发布构建用正式环境
			boolean testMode = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			// The listener is set before this call, so an init result reported by the channel
			// reaches initSuccessed or initFailed.
			SYSDK.getInstance().initSdkTestMode(activity, testMode, true );
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			this.initFailed(e);
		}
	}

	public void initFailed(String msg) {
		Log.e(tag, "init failed:" + msg);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

	public void initFailed(Throwable e) {
		Log.e(tag, "init failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	public void initSuccessed() {
		Log.d(tag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	@Override
	public boolean isShowExitDialog() {
		return showExitDialog;
	}
	
	/**
	 * Writes the full stack trace to the error log between begin and end markers, using the tag
	 * copied at class load.
	 */
	public static void printThrowableInfo(Throwable t){
		Log.e(tag, "====printThrowableInfo begin====");
		StringWriter s = new StringWriter();
		t.printStackTrace(new PrintWriter(s));
		Log.e(tag, s.toString());
		Log.e(tag, "====printThrowableInfo end====");
	}

}
