package com.ixtalor.open;

/**
 * 实名认证回调
 */
public interface XTAuthenticationCallback {
}
