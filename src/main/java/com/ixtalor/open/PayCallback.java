package com.ixtalor.open;

/**
 * 支付回调
 */
public interface PayCallback {

    /**
     * code 1 paid, 0 not paid, -1 failed; cpOrderId is the game's order number.
     */
    void onCallback(int code, String cpOrderId, String msg);
}
