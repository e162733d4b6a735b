/*
 * Single-method callback interface whose only method receives a nickname string.
 */
package com.ixtalor.paysdk.callback;

/**
 * 添加小号
 */
public interface AddSubAccountCallback {

    void addSubAccountCallback(String nickname);
}
