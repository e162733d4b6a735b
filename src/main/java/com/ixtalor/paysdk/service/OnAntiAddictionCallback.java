/*
 * Listener for a boolean flag and an integer online-time status.
 */
package com.ixtalor.paysdk.service;

/**
 * AntiAddictionWorker 轮询结果
 */
public interface OnAntiAddictionCallback {

    void onAntiAddiction(boolean status);

    void onlineTimeStatus(int status);
}
