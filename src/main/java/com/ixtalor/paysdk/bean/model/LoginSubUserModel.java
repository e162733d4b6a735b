/*
 * Process-wide holder of the logged-in sub-user, wrapping one LoginUser whose fields are read and
 * written through null-tolerant accessors. Getters return "" or 0 if loginUser has been set to
 * null, and setters skip both a null loginUser and a null argument, so a setter can never clear a
 * field. Logging out works by replacing loginUser with a fresh LoginUser in clearSubUserLoginInfo,
 * after OffLineModel has sent its request.
 */
package com.ixtalor.paysdk.bean.model;

import com.ixtalor.paysdk.bean.LoginUser;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.TextUtils;

public class LoginSubUserModel {

    private static LoginSubUserModel instance;
    public  LoginUser                 loginUser;

    private LoginSubUserModel() {
        loginUser = new LoginUser();
    }

    /**
     * Double-checked locking creates the single instance on the first call; the constructor is
     * private, so this is the only object of the class.
     */
    public static LoginSubUserModel getInstance() {
        if (instance == null) {
            synchronized (LoginSubUserModel.class) {
                if (instance == null) {
                    instance = new LoginSubUserModel();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only while a token is set: it asks the server to take the session offline while the
     * token is still there, then resets the user and sets line status LINE_DOWN.
     */
    public void clearSubUserLoginInfo() {
        // Because only one instance exists, getInstance() here is this object, so the check reads
        // the same token that is cleared below.
        if (!TextUtils.isEmpty(getInstance().getToken())) {
            OffLineModel.getInstance().requestOffLine();
            loginUser = new LoginUser();
            PostPiService.getInstance().setLineStatus(PostPiService.LINE_DOWN);
        }
    }

    public int getCode() {
        if (loginUser == null) {
            return 0;
        }
        return loginUser.getCode();
    }

    public String getIdCard() {
        if (loginUser == null) {
            return "";
        }
        return loginUser.getIdcard();
    }

    public String getNickname() {
        if (loginUser == null) {
            return "";
        }
        return loginUser.getNickname();
    }

    public String getRealName() {
        if (loginUser == null) {
            return "";
        }
        return loginUser.getRealname();
    }

    /**
     * getToken and getUser_play_token read the same LoginUser field, as do setToken and
     * setUser_play_token, so either pair gives the same result.
     */
    public String getToken() {
        if (loginUser == null) {
            return "";
        }
        return loginUser.getUser_play_token();
    }

    public String getUid() {
        if (loginUser == null) {
            return "";
        }
        return loginUser.getUid();
    }

    public String getUser_play_token() {
        if (loginUser == null) {
            return "";
        }
        return loginUser.getUser_play_token();
    }

    /**
     * The int code has no argument check, so any value, including 0, is stored as given.
     */
    public void setCode(int code) {
        if (loginUser != null) {
            loginUser.setCode(code);
        }
    }

    public void setIdCard(String idCard) {
        if (loginUser != null && idCard != null) {
            loginUser.setIdcard(idCard);
        }
    }

    public void setNickname(String nickname) {
        if (loginUser != null && nickname != null) {
            loginUser.setNickname(nickname);
        }
    }

    public void setRealName(String realName) {
        if (loginUser != null && realName != null) {
            loginUser.setRealname(realName);
        }
    }

    public void setToken(String token) {
        if (loginUser != null && token != null) {
            loginUser.setUser_play_token(token);
        }
    }

    public void setUid(String uid) {
        if (loginUser != null && uid != null) {
            loginUser.setUid(uid);
        }
    }

    public void setUser_play_token(String userPlayToken) {
        if (loginUser != null && userPlayToken != null) {
            loginUser.setUser_play_token(userPlayToken);
        }
    }

}
