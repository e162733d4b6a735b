// Stand-in for QuickSDK's UserInfo: the signed-in user UserAdapter saves and reports to the game.
package com.quicksdk.entity;

public class UserInfo {

    private String uid;
    private String userName;
    private String token;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
