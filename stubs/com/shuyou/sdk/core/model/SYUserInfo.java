// Stand-in for the channel SDK's signed-in user (com.shuyou.sdk): uid and token made by SYSDK's login.
package com.shuyou.sdk.core.model;

public class SYUserInfo {

    private final String uid;
    private final String token;

    public SYUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
