/*
 * Single-method callback interface receiving a telephone string and a code string.
 */
package com.ixtalor.paysdk.callback;

/**
 * 提交手机号和验证码
 */
public interface CheckVerificationCodeCallback {

    void checkCodeCallback(String telephone, String code);
}
