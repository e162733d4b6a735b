/*
 * Single-method callback interface receiving account, telephone, a sending TextView and a type
 * string.
 */
package com.ixtalor.paysdk.callback;

import android.widget.TextView;

/**
 * 获取验证码
 */
public interface GetVerificationCodeCallback {

    void verificationCodeCallback(String account, String telephone, TextView sendView, String type);
}
