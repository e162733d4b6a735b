/*
 * A login result that the SDK's login screen fills and hands to the game's XTLoginCallback. code
 * is 0 until set, and the string fields stay null until their setters run.
 */
package com.ixtalor.open;

/**
 * 登录结果
 */
public class XTUserResult {

    /**
     * The login screen sets 1 on success. It copies the id card and real name from LoginUserModel
     * rather than from the login answer.
     */
    private int code;
    private String token;
    private String uid;
    private String nickname;
    private String idCard;
    private String realName;

    public int getCode() {
        return code;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealName() {
        return realName;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
