/*
 * Plain holder of login data: an int code that starts at 0 and five strings that start as empty
 * strings. Getters return whatever the setters stored, with no checks, so a setter called with
 * null makes its getter return null instead of an empty string.
 */
package com.ixtalor.paysdk.bean;

/**
 * 登录的小号
 */
public class LoginUser {

    private int code;
    private String uid = "";
    private String user_play_token = "";
    private String nickname = "";
    private String idcard = "";
    private String realname = "";

    public int getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_play_token() {
        return user_play_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getRealname() {
        return realname;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_play_token(String user_play_token) {
        this.user_play_token = user_play_token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
