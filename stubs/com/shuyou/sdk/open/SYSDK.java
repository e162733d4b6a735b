// Stand-in for the channel's SDK (com.shuyou.sdk), a sign-in and billing service: it answers through
// the ISdkResultListener. Login makes a user with a generated uid and token; billing answers unpaid
// (there is no way to pay); lifecycle calls are recorded so their forwarding can be seen.
package com.shuyou.sdk.open;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.shuyou.sdk.core.model.SYOrderInfo;
import com.shuyou.sdk.core.model.SYUserInfo;

import java.util.UUID;

public class SYSDK {

    private static final String TAG = "SYSDK";
    private static final SYSDK INSTANCE = new SYSDK();

    private ISdkResultListener listener;
    private boolean initialized;
    private SYUserInfo user;
    private String lastEvent;
    private boolean testMode;

    public static SYSDK getInstance() {
        return INSTANCE;
    }

    public void setSdkResultListener(ISdkResultListener listener) {
        this.listener = listener;
    }

    public void initSdkTestMode(Activity activity, boolean testMode, boolean debug) {
        Log.d(TAG, "init, testMode " + testMode + ", debug " + debug);
        this.testMode = testMode;
        initialized = true;
        listener.onInitSuccess();
    }

    public void login(Activity activity) {
        if (!initialized) {
            listener.onLoginFailed("未初始化");
            return;
        }
        user = new SYUserInfo(String.valueOf(100000 + (int) (Math.random() * 900000)),
                UUID.randomUUID().toString());
        listener.onLoginSuccess(user);
    }

    public void logout(Activity activity) {
        if (user == null) {
            listener.onLogoutFailed("未登录");
            return;
        }
        user = null;
        listener.onLogoutSuccess();
    }

    public void pay(SYOrderInfo orderInfo, Activity activity) {
        listener.onPayFailed(orderInfo.getCpOrderId(), "未支付");
    }

    public void exit(Activity activity) {
        listener.onExitSuccess();
    }

    public void showFloatWindow(Activity activity) {
        record("showFloatWindow");
    }

    /** Whether the last init asked for the channel's test environment. */
    public boolean isTestMode() {
        return testMode;
    }

    /** The name of the last lifecycle (or float window) call received, e.g. "onResume". */
    public String getLastEvent() {
        return lastEvent;
    }

    public void onCreate(Activity activity) {
        record("onCreate");
    }

    public void onStart(Activity activity) {
        record("onStart");
    }

    public void onRestart(Activity activity) {
        record("onRestart");
    }

    public void onResume(Activity activity) {
        record("onResume");
    }

    public void onPause(Activity activity) {
        record("onPause");
    }

    public void onStop(Activity activity) {
        record("onStop");
    }

    public void onDestroy(Activity activity) {
        record("onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        record("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        record("onActivityResult");
    }

    private void record(String event) {
        Log.d(TAG, event);
        lastEvent = event;
    }
}
