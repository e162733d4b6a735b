/*
 * Holds the main account's profile in a UserInfoBean and its identity-card data in a CardInfoBean,
 * exposing each field through guarded getters and setters. getInstance shares one object through
 * double-checked locking, but the constructor is public, so separately built objects keep their
 * own state. Getters fall back to "" or 0 when the backing bean is null, with getIsReport
 * defaulting to 1 instead. Setters drop null strings, so a set call never blanks a field.
 * clearUserLoginInfo logs out by replacing both beans and reports the outcome in a toast.
 */
package com.ixtalor.paysdk.bean.model;

import android.content.Context;

import com.ixtalor.paysdk.bean.CardInfoBean;
import com.ixtalor.paysdk.bean.UserInfoBean;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

/**
 * Description:用户信息、证件信息
 */

public class LoginUserModel {

    private static       LoginUserModel instance;
    public               UserInfoBean   userInfo;
    private CardInfoBean cardInfo;

    /**
     * Both beans start out created, so getters return the beans' own values rather than the null
     * fallbacks unless the public userInfo field is later set to null.
     */
    public LoginUserModel() {
        userInfo = new UserInfoBean();
        cardInfo = new CardInfoBean();
    }

    public static LoginUserModel getInstance() {
        if (instance == null) {
            synchronized (LoginUserModel.class) {
                if (instance == null) {
                    instance = new LoginUserModel();
                }
            }
        }
        return instance;
    }

    public void clearUserLoginInfo(Context context) {

        // The login check reads the shared instance's token, while the reset below applies to this
        // object; the two differ only for an object made with the public constructor.
        if (TextUtils.isEmpty(getInstance().getToken())) {
            ToastUtil.show(context, "用户未登录");
        } else {
            // Both beans are replaced, so profile and card data are dropped together; no server
            // call is made here, unlike the sub-user logout.
            userInfo = new UserInfoBean();
            cardInfo = new CardInfoBean();
            ToastUtil.show(context, "已退出登录");
        }
    }

    public String getEmail() {
        if (userInfo == null) {
            return "";
        }
        return userInfo.getEmail();
    }

    public int getExpires_in() {
        if (userInfo == null) {
            return 0;
        }
        return userInfo.getExpires_in();
    }

    public int getIdCardStatus() {
        if (cardInfo == null) {
            return 0;
        }
        return cardInfo.getIdCardStatus();
    }

    public String getIdcard() {
        if (cardInfo == null) {
            return "";
        }
        return cardInfo.getIdcard();
    }

    public int getIsReport() {
        if (cardInfo == null) {
            return 1;
        }
        return cardInfo.getIsReport();
    }

    public String getMobile() {
        if (userInfo == null) {
            return "";
        }
        return userInfo.getMobile();
    }

    public String getNickname() {
        if (userInfo == null) {
            return "";
        }
        return userInfo.getNickname();
    }

    public String getPi() {
        if (cardInfo == null) {
            return "";
        }
        return cardInfo.getPi();
    }

    public String getPortrait() {
        if (userInfo == null) {
            return "";
        }
        return userInfo.getPortrait();
    }

    public String getRealname() {
        if (cardInfo == null) {
            return "";
        }
        return cardInfo.getRealname();
    }

    public int getScore() {
        if (userInfo == null) {
            return 0;
        }
        return userInfo.getScore();
    }

    /**
     * The token doubles as the login flag: clearUserLoginInfo and OffLineModel treat an empty
     * value as not logged in.
     */
    public String getToken() {

        if (userInfo == null) {
            return "";
        }
        return userInfo.getToken();
    }

    public String getUserMode() {
        if (userInfo == null) {
            return "";
        }
        return userInfo.getUserMode();
    }

    public String getUsername() {
        if (userInfo == null) {
            return "";
        }
        return userInfo.getUsername();
    }

    public void setEmail(String email) {
        if (userInfo != null && email != null) {
            userInfo.setEmail(email);
        }
    }

    /**
     * The int setters have no argument check, so 0 or negative values are stored as given.
     */
    public void setExpires_in(int expiresIn) {
        if (userInfo != null) {
            userInfo.setExpires_in(expiresIn);
        }
    }

    public void setIdCardStatus(int idCardStatus) {
        if (cardInfo != null) {
            cardInfo.setIdCardStatus(idCardStatus);
        }
    }

    public void setIdcard(String idcard) {
        if (cardInfo != null && idcard != null) {
            cardInfo.setIdcard(idcard);
        }
    }

    public void setIsReport(int isReport) {
        if (cardInfo != null) {
            cardInfo.setIsReport(isReport);
        }
    }

    public void setMobile(String mobile) {
        if (userInfo != null && mobile != null) {
            userInfo.setMobile(mobile);
        }
    }

    public void setNickname(String nickname) {
        if (userInfo != null && nickname != null) {
            userInfo.setNickname(nickname);
        }
    }

    public void setPi(String pi) {
        if (cardInfo != null && pi != null) {
            cardInfo.setPi(pi);
        }
    }

    public void setPortrait(String portrait) {
        if (userInfo != null && portrait != null) {
            userInfo.setPortrait(portrait);
        }
    }

    public void setRealname(String realname) {
        if (cardInfo != null && realname != null) {
            cardInfo.setRealname(realname);
        }
    }

    public void setScore(int score) {
        if (userInfo != null) {
            userInfo.setScore(score);
        }
    }

    /**
     * A null token is ignored, so setToken(null) cannot log the user out; clearUserLoginInfo
     * replaces the bean instead.
     */
    public void setToken(String token) {
        if (userInfo != null && token != null) {
            userInfo.setToken(token);
        }
    }

    public void setUserMode(String userMode) {
        if (userInfo != null && userMode != null) {
            userInfo.setUserMode(userMode);
        }
    }

    public void setUsername(String username) {
        if (userInfo != null && username != null) {
            userInfo.setUsername(username);
        }
    }
}
