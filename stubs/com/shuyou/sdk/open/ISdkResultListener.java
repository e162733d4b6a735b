// Stand-in for the channel SDK's result listener (com.shuyou.sdk): SYSDK answers every call through it.
package com.shuyou.sdk.open;

import com.shuyou.sdk.core.model.SYUserInfo;

public interface ISdkResultListener {
    void onInitSuccess();

    void onInitFailed(String errMsg);

    void onLoginSuccess(SYUserInfo userInfo);

    void onLoginFailed(String errMsg);

    void onLoginCancel();

    void onLogoutSuccess();

    void onLogoutFailed(String errMsg);

    void onPaySuccess(String sdkOrderId, String cpOrderId, String extString);

    void onPayCancel(String cpOrderId);

    void onPayFailed(String cpOrderId, String errMsg);

    void onExitSuccess();

    void onExitFailed(String errMsg);

    void onSwitchAccountSuccess(SYUserInfo userInfo);

    void onSwitchAccountFailed(String errMsg);

    void onSwitchAccountCancel();

    void onSetRoleInfoSuccess();

    void onSetRoleInfoFailed(String errMsg);
}
