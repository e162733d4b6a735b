/*
 * Acts as the SDK's single entry point for login, logout, real-name configuration, notices, role
 * reporting and payment. It holds the login, logout and authentication callbacks and passes
 * payment and order patching to XTPayModel. Login opens TransparencyActivity with a style extra.
 * Logout, configuration, notice and role requests post form maps carrying the current
 * LoginUserModel token through HttpCom, and the JSON replies are read in anonymous NetWorkCallback
 * objects. Reply handlers fetch callbacks from the singleton when the reply arrives, so a callback
 * set after a request starts is the one that gets called.
 */
package com.ixtalor.open;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.bean.pay.XTPayModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class XTApi extends XTApiDelegate {

    /**
     * Marked volatile so that double-checked locking in getInstance cannot hand another thread a
     * reference to a half-built instance.
     */
    private volatile static XTApi instance = null;
    /**
     * Public and also settable through setAuthenticationCallback, so it can be replaced from
     * outside at any time.
     */
    public XTAuthenticationCallback authenticationCallback;
    private XTLoginCallback loginCallback;
    private XTLogoutCallback logoutCallback;

    private XTApi() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static XTApi getInstance() {
        if (instance == null) {
            synchronized (XTApi.class) {
                if (instance == null) {
                    instance = new XTApi();
                }
            }
        }
        return instance;
    }

    /**
     * 账号余额充值
     *
     * @param payCallback 支付回调
     */
    public void balanceRecharge(PayCallback payCallback) {
        // Makes the same XTPayModel.patchOrder call as patchOrder below.
        XTPayModel.Instance().patchOrder(payCallback);
    }

    /**
     * 实名认证回调
     */
    @Nullable
    public XTAuthenticationCallback getAuthenticationCallback() {
        return authenticationCallback;
    }

    /**
     * 登录回调
     */
    @Nullable
    public XTLoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * 退出回调
     */
    @Nullable
    public XTLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    /**
     * 获取公告内容
     */
    @Override
    protected void getNoticeContent() {
        // The token is added only when a user with a non-empty token exists; otherwise the notice
        // request is posted with an empty map.
        Map<String, String> parameter = new HashMap<>();
        LoginUserModel userModel = LoginUserModel.getInstance();
        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
            parameter.put("token", userModel.getToken());
        }
        HttpCom.POST(NetRequestURL.getGameNotice, new NetWorkCallback() {
            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
                LogUtils.e(getClass().getSimpleName(), tag + "onCancelled");
            }

            @Override
            public void onFailure(String result, String tag) {
                LogUtils.e(getClass().getSimpleName(), tag + "onFailure" + result);
            }

            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // A code of 1 marks success. Any other code only logs the msg field.
                    if (code == 1) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        String href = dataObject.optString("href");
                        String title = dataObject.optString("title");
                        String content = dataObject.optString("content");
                        // The dialog opens only when href is non-empty. A reply with a title and
                        // content but an empty href logs that there is no notice and shows
                        // nothing.
                        if (!TextUtils.isEmpty(href)) {
                            showNoticeDialog(title, content, href);
                        } else {
                            LogUtils.e(getClass().getSimpleName(), "当前游戏暂无公告！");
                        }
                    } else {
                        LogUtils.e(getClass().getSimpleName(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, parameter, "getGameNotice");
    }

    /**
     * 登录
     */
    @Override
    public void login() {
        login(null);
    }

    @Override
    public void login(@Nullable XTLoginCallback loginCallback) {
        // The one-argument form uses login style 0.
        login(loginCallback, 0);
    }

    @Override
    public void login(@Nullable XTLoginCallback loginCallback, int loginStyle) {
        // Any dialog the delegate is showing is dismissed before the login activity starts.
        dismissAllowingStateLoss();
        // A null argument keeps the previously stored login callback instead of clearing it.
        if (loginCallback != null) {
            setLoginCallback(loginCallback);
        }
        Intent intent = new Intent(getContext(), TransparencyActivity.class);
        // The style reaches TransparencyActivity under the "type" extra.
        intent.putExtra("type", loginStyle);
        getContext().startActivity(intent);
    }


    /**
     * 调用登出
     */
    @Override
    public void logout() {
        logout(null);
    }

    @Override
    public void logout(@Nullable XTLogoutCallback logoutCallback) {
        // As with login, passing null leaves the stored logout callback unchanged.
        if (logoutCallback != null) {
            setLogoutCallback(logoutCallback);
        }
        LoginUserModel userModel = LoginUserModel.getInstance();
        // Without a token, no request is sent and only a toast is shown. The logout callback is
        // not called in this case.
        if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
            ToastUtil.show(getContext(), "用户未登录");
            return;
        }
        Map<String, String> parameter = new HashMap<>();
        parameter.put("token", userModel.getToken());
        HttpCom.POST(NetRequestURL.logout, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                // Any reply delivered to onSuccess counts as a logout, because the body is not
                // parsed. The order is to hide the dialog and floating ball, drop the saved
                // auto-login account, and clear user and sub-user data. After that the callback
                // gets result -5, the line status is set to down, and the anti-addiction worker is
                // closed.
                dismissAllowingStateLoss();
                showFloatingBall(false);
                new ConfigUtils(getContext()).remove("auto_login_account");
                LoginUserModel.getInstance().clearUserLoginInfo(getContext());
                LoginSubUserModel.getInstance().clearSubUserLoginInfo();

                XTExitResult xtExitResult = new XTExitResult();
                xtExitResult.mResultCode = -5;
                // The callback is read from the singleton when the reply arrives, not taken from
                // the method argument.
                XTLogoutCallback callback = XTApi.getInstance().getLogoutCallback();
                if (callback != null) {
                    callback.onCallback(xtExitResult);
                }
                PostPiService.getInstance().setLineStatus(PostPiService.LINE_DOWN);
                closeAntiAddictionWorker();
            }

            @Override
            public void onFailure(String result, String tag) {
                XTExitResult xtExitResult = new XTExitResult();
                // Failure reports -6 and leaves all login state and the floating ball untouched.
                xtExitResult.mResultCode = -6;
                XTLogoutCallback callback = XTApi.getInstance().getLogoutCallback();
                if (callback != null) {
                    callback.onCallback(xtExitResult);
                }
            }

            // A cancelled logout changes nothing and calls no callback.
            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, parameter, "Logout");
    }

    /**
     * 获取配置信息
     */
    @Override
    public void obtainConfiguration() {
        LoginUserModel userModel = LoginUserModel.getInstance();
        // Without a token the method returns silently, so nothing is fetched or shown.
        if (userModel == null || TextUtils.isEmpty(userModel.getToken())) {
            return;
        }
        Map<String, String> parameter = new HashMap<>();
        parameter.put("token", userModel.getToken());
        HttpCom.POST(NetRequestURL.newRealname_find, new NetWorkCallback() {
            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
                LogUtils.e(getClass().getSimpleName(), tag + "onCancelled");
            }

            @Override
            public void onFailure(String result, String tag) {
                LogUtils.e(getClass().getSimpleName(), tag + "onFailure" + result);
            }

            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Only a code of 1 updates the user model. Other codes and JSON errors just
                    // log.
                    if (code == 1) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        String idcard = dataObject.optString("idcard");
                        String realname = dataObject.optString("realname");
                        String pi = dataObject.optString("pi");
                        int is_report = dataObject.optInt("is_report");
                        int idcard_status = dataObject.optInt("idcard_status");
                        int visitor_time_out = dataObject.optInt("visitor_time_out");
                        int visitors = dataObject.optInt("visitors");
                        int type = dataObject.optInt("type");
                        LoginUserModel loginUserModel = LoginUserModel.getInstance();
                        loginUserModel.setIdcard(idcard);
                        loginUserModel.setRealname(realname);
                        loginUserModel.setPi(pi);
                        loginUserModel.setIsReport(is_report);
                        loginUserModel.setIdCardStatus(idcard_status);
                        // Polling starts in either case; its argument is true only when an ID card
                        // number came back.
                        startOnlineTimePollingTask(!idcard.isEmpty());
                        dismissAllowingStateLoss();
                        // In this branch an empty idcard and a non-zero idcard_status lead to the
                        // authentication prompt, and an empty idcard with status 0 leads to the
                        // notice. A non-empty idcard shows the timeout screen when
                        // visitor_time_out is non-zero, and the notice otherwise.
                        if (TextUtils.isEmpty(idcard)) {
                            if (idcard_status != 0) {
                                // The integer fields become booleans here: non-zero means true,
                                // and the last flag is true for any type except 2. For example,
                                // visitors 0, visitor_time_out 1 and type 2 give
                                // showAuthentication(false, true, false).
                                showAuthentication(visitors != 0, visitor_time_out != 0, type != 2);
                            } else {
                                getNoticeContent();
                            }
                        } else {
                            if (visitor_time_out != 0) {
                                showOnlineTimeOut();
                            } else {
                                getNoticeContent();
                            }
                        }
                    } else {
                        LogUtils.e(getClass().getSimpleName(), "getAuthenticationStatus is fail");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(getClass().getSimpleName(), "getAuthenticationStatus is Exception");
                }
            }
        }, parameter, "newRealname_find");
    }

    /**
     * 补单
     */
    public void patchOrder(PayCallback payCallback) {
        // Delegates order patching to the XTPayModel singleton with the caller's callback.
        XTPayModel.Instance().patchOrder(payCallback);
    }

    public void setAuthenticationCallback(XTAuthenticationCallback authenticationCallback) {
        this.authenticationCallback = authenticationCallback;
    }

    @Override
    public void setDebug(boolean debug) {
        // DEBUG is a static field on LogUtils, so the setting applies to all logging in the
        // process.
        LogUtils.DEBUG = debug;
    }

    /**
     * 登录回调
     *
     * @param loginCallback 登录回调
     */
    public void setLoginCallback(XTLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * 退出回调
     *
     * @param logoutCallback 退出回调
     */
    public void setLogoutCallback(XTLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /**
     * 角色区服信息提交
     *
     * @param info 角色信息
     */
    @Override
    public void setUserPlayerCharacters(final UpdateRoleInfo info) {
        LoginUserModel userModel = LoginUserModel.getInstance();
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        // Both the main user token and the sub-user token are required. If either is missing,
        // nothing is sent and no error is raised.
        if (userModel == null || subUserModel == null || TextUtils.isEmpty(userModel.getToken()) || TextUtils.isEmpty(subUserModel.getToken()))
            return;
        Map<String, String> parameter = new HashMap<>();
        LogUtils.e(XTApi.class.getSimpleName(), info.toString());
        parameter.put("token", userModel.getToken());
        // The uid comes from the sub-user, while the token comes from the main user.
        parameter.put("uid", subUserModel.getUid());
        // Each null role field is sent as an empty string, so every key is always present. For
        // example, a null server id posts "serverid" with the value "".
        parameter.put("serverid", info.getServerid() == null ? "" : info.getServerid());
        parameter.put("servername", info.getServername() == null ? "" : info.getServername());
        parameter.put("roleid", info.getRoleid() == null ? "" : info.getRoleid());
        parameter.put("rolename", info.getRolename() == null ? "" : info.getRolename());
        parameter.put("rolelevel", info.getRolelevel() == null ? "" : info.getRolelevel());
        parameter.put("roleviplevel", info.getRoleviplevel() == null ? "" : info.getRoleviplevel());
        parameter.put("rolegold", info.getRolegold() == null ? "" : info.getRolegold());
        parameter.put("rolediamond", info.getRolediamond() == null ? "" : info.getRolediamond());
        parameter.put("roleprofession", info.getRoleprofession() == null ? "" : info.getRoleprofession());
        parameter.put("reincarnationlevel", info.getReincarnationlevel() == null ? "" : info.getReincarnationlevel());
        parameter.put("combat", info.getCombat() == null ? "" : info.getCombat());
        parameter.put("extend", info.getExtend() == null ? "" : info.getExtend());
        HttpCom.POST(NetRequestURL.setUserPlayInfo, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Only the msg field is logged; the reply code is not checked and no callback
                    // is reported.
                    LogUtils.e(getClass().getSimpleName(), "区服角色信息回传：" + msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures and cancellations of the role report are ignored.
            @Override
            public void onFailure(String result, String tag) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, parameter, "setUserPlayInfo");
    }

    /**
     * 启动支付
     *
     * @param context     上下文
     * @param orderInfo   订单信息
     * @param payCallback 支付回调
     */
    public void startPay(Context context, OrderInfo orderInfo, PayCallback payCallback) {
        // Payment is handled entirely by the XTPayModel singleton, which receives the caller's
        // context, order and callback.
        XTPayModel.Instance().pay(context, orderInfo, payCallback);
    }
}
