/*
 * Plain holder of account data: seven string fields and two int fields, each with a plain getter
 * and setter. Unlike the other beans here, the strings start as null rather than empty. A getter
 * called before its setter therefore returns null, and code that builds text or request parameters
 * from these values must check first. score and expires_in start at 0.
 */
package com.ixtalor.paysdk.bean;

/**
 * 登录的账号
 */
public class UserInfoBean {

    private String token;
    private String username;
    private String nickname;
    private String mobile;
    private String email;
    private String portrait;
    private int score;
    /**
     * Stored exactly as set; nothing here turns it into a time or checks whether it has passed.
     */
    private int expires_in;
    private String userMode;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getScore() {
        return score;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getUserMode() {
        return userMode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setUserMode(String userMode) {
        this.userMode = userMode;
    }
}
