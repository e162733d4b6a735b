package com.ixtalor.open;

/**
 * 退出游戏回调
 */
public interface XTExitCallback {

    /**
     * -1 when the game may exit, -2 when the logout before it failed.
     */
    void onCallback(int code);
}
