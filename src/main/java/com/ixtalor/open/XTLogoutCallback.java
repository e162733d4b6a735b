package com.ixtalor.open;

/**
 * 退出回调
 */
public interface XTLogoutCallback {

    /**
     * mResultCode -5 reports a logout, -6 a failed request.
     */
    void onCallback(XTExitResult result);
}
