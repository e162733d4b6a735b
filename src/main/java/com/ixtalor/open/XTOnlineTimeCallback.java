package com.ixtalor.open;

/**
 * 在线时长回调
 */
public interface XTOnlineTimeCallback {

    /**
     * 0 while online time is allowed; any other status means it ran out.
     */
    void onlineTimeStatus(int status);
}
