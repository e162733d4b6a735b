package com.ixtalor.open;

/**
 * 登录回调
 */
public interface XTLoginCallback {

    /**
     * Code 1 reports a login, code 2 a passed real-name check.
     */
    void onFinish(XTUserResult result);
}
