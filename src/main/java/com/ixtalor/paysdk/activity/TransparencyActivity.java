/*
 * The login screen. On creation it either logs in at once with a saved account or shows a form,
 * and the form also offers phone registration through a dialog. Password login and phone
 * registration share loginCallback. On code 1 it fills LoginUserModel and LoginSubUserModel from
 * the answer, saves the account for the next automatic login, reports an XTUserResult with code 1
 * to the game's login callback and closes the screen. Failures show a toast and fall back to the
 * form if it was never shown.
 */
package com.ixtalor.paysdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.CheckVerificationCodeCallback;
import com.ixtalor.paysdk.callback.GetVerificationCodeCallback;
import com.ixtalor.paysdk.dialog.PhoneRegisterDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 登录界面。type 为 0 且保存了自动登录账号时，不显示表单直接登录。
 */
public class TransparencyActivity extends XTBaseActivity {

    private static final String TAG = "TransparencyActivity";
    /**
     * Null until showForm runs; loginFailure relies on that null to tell an automatic login from a
     * form login.
     */
    private EditText etAccount;
    private EditText etPassword;
    /**
     * Kept so that a successful registration can close the dialog and the dialog's back button can
     * dismiss it.
     */
    private PhoneRegisterDialog phoneRegisterDialog;
    // 正在登录的密码，登录成功后保存
    private String loginPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mConfig comes from XTBaseActivity. The saved value is JSON text with user_name and
        // password, written by loginSuccess.
        String autoLogin = mConfig.getString("auto_login_account");
        // A missing type extra defaults to 0 and allows automatic login. Any other type, e.g. 1,
        // always shows the form.
        if (getIntent().getIntExtra("type", 0) == 0 && !TextUtils.isEmpty(autoLogin)) {
            try {
                JSONObject account = new JSONObject(autoLogin);
                // Returns without setting a layout, so nothing is shown until the answer arrives;
                // a failure then brings up the form.
                login(account.optString("user_name"), account.optString("password"));
                return;
            } catch (JSONException e) {
                // A saved value that is not valid JSON is removed and the form is shown, so the
                // same bad entry is not tried again next time.
                mConfig.remove("auto_login_account");
            }
        }
        showForm();
    }

    /**
     * 显示登录表单，填入上次保存的账号密码
     */
    private void showForm() {
        // The layout is set here rather than in onCreate, which keeps an automatic login free of
        // any visible form.
        setContentView(getLayout("xt_activity_login"));
        etAccount = findViewById(getId("xt_et_account"));
        etPassword = findViewById(getId("xt_et_password"));
        // Prefilled with the last credentials that loginSuccess stored under user_name and
        // password.
        etAccount.setText(mConfig.getString("user_name"));
        etPassword.setText(mConfig.getString("password"));
        findViewById(getId("xt_tv_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Both values were trimmed first, so input made only of spaces is rejected as
                // well.
                if (account.isEmpty() || password.isEmpty()) {
                    ToastUtil.show(TransparencyActivity.this, "账号和密码不能为空");
                    return;
                }
                login(account, password);
            }
        });
        findViewById(getId("xt_tv_phone_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneRegister();
            }
        });
    }

    private void showPhoneRegister() {
        // The dialog is built in register mode, and its back action only dismisses it, uncovering
        // the form underneath.
        phoneRegisterDialog = new PhoneRegisterDialog.Builder()
                .setType("register")
                .setGetVerificationCodeClick(new GetVerificationCodeCallback() {
                    @Override
                    public void verificationCodeCallback(String account, String telephone, TextView sendView, String type) {
                        // Passes the phone number and the dialog's type to sendCode.
                        sendCode(telephone, type);
                    }
                })
                .setCheckVerificationCodeClick(new CheckVerificationCodeCallback() {
                    @Override
                    public void checkCodeCallback(String telephone, String code) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("phone", telephone);
                        params.put("code", code);
                        // The answer goes to the same loginCallback as a password login, tagged
                        // phoneRegister, which makes loginSuccess take the password from the
                        // answer.
                        HttpCom.POST(NetRequestURL.phoneRegister, loginCallback, params, "phoneRegister");
                    }
                })
                .setBackLoginClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneRegisterDialog.dismissAllowingStateLoss();
                    }
                })
                .show(this, getFragmentManager());
    }

    private void sendCode(String telephone, String type) {
        // A number refused by Utils.isMobileNO stops here, before any request is made.
        if (!Utils.isMobileNO(telephone)) {
            ToastUtil.show(this, "请输入正确的手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", telephone);
        params.put("type", type);
        HttpCom.POST(NetRequestURL.sendCode, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A code 1 answer shows a sent notice and anything else shows the server's
                    // msg; a JSON error is only printed.
                    ToastUtil.show(TransparencyActivity.this, jsonObject.optInt("code") == 1
                            ? "验证码已发送" : jsonObject.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result, String tag) {
                ToastUtil.show(TransparencyActivity.this, "网络异常，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, params, "sendCode");
    }

    private void login(String account, String password) {
        // Stored before the request, because for the login tag loginSuccess saves this value
        // rather than one from the answer.
        loginPassword = password;
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        HttpCom.POST(NetRequestURL.login, loginCallback, params, "login");
    }

    /**
     * Answer of a password login or a phone registration: both carry the account and its sub-user.
     */
    private final NetWorkCallback loginCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String tag) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Any code other than 1, including a missing one read as 0, counts as a failure
                // and shows the server's msg.
                if (jsonObject.optInt("code") == 1) {
                    loginSuccess(jsonObject.optJSONObject("data"), tag);
                } else {
                    loginFailure(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                // A JSONException here can come from parsing the answer or from loginSuccess,
                // which declares it for its put calls.
                e.printStackTrace();
                loginFailure("登录失败");
            }
        }

        @Override
        public void onFailure(String result, String tag) {
            LogUtils.e(TAG, tag + "onFailure" + result);
            loginFailure("网络异常，请稍后重试");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String tag) {
            // Cancellation is handled like a failure, so an automatic login that gets cancelled
            // still ends on the form.
            loginFailure("登录已取消");
        }
    };

    private void loginFailure(String msg) {
        ToastUtil.show(this, msg);
        // Only a form that was never built gets shown, e.g. after a failed automatic login; a
        // failed form login keeps the typed values.
        if (etAccount == null) {
            showForm();
        }
    }

    private void loginSuccess(JSONObject data, String tag) throws JSONException {
        String account = data.optString("username");
        // A phone registration answers with the password the server made for the account.
        String password = tag.equals("login") ? loginPassword : data.optString("password");
        LoginUserModel userModel = LoginUserModel.getInstance();
        userModel.setToken(data.optString("token"));
        userModel.setUsername(account);
        userModel.setNickname(data.optString("nickname"));
        userModel.setMobile(data.optString("mobile"));
        userModel.setEmail(data.optString("email"));
        userModel.setPortrait(data.optString("portrait"));
        userModel.setScore(data.optInt("score"));
        userModel.setExpires_in(data.optInt("expires_in"));
        // The sub-user's play token, not the account token, is what the game receives as its token
        // below.
        JSONObject subUser = data.optJSONObject("sub_user");
        LoginSubUserModel subUserModel = LoginSubUserModel.getInstance();
        // Code 1 on the sub-user model is set here directly, not read from the answer.
        subUserModel.setCode(1);
        subUserModel.setToken(subUser.optString("user_play_token"));
        subUserModel.setUid(subUser.optString("uid"));
        subUserModel.setNickname(subUser.optString("nickname"));

        // 保存账号，下次 type 为 0 时自动登录
        mConfig.put("user_name", account);
        // This is loginPassword for a password login, or the answer's password for a phone
        // registration.
        mConfig.put("password", password);
        // Stores user_name and password as JSON text, which onCreate reads back to log in without
        // the form when type is 0.
        mConfig.put("auto_login_account", new JSONObject().put("user_name", account)
                .put("password", password).toString());
        // The line status is set online only after the account has been saved.
        PostPiService.getInstance().setLineStatus(PostPiService.LINE_ON);

        XTUserResult userResult = new XTUserResult();
        userResult.setCode(1);
        userResult.setToken(subUserModel.getToken());
        userResult.setUid(subUserModel.getUid());
        userResult.setNickname(subUserModel.getNickname());
        // Id card and real name come from LoginUserModel, which this method does not set, so they
        // carry whatever the model already held.
        userResult.setIdCard(userModel.getIdcard());
        userResult.setRealName(userModel.getRealname());
        XTLoginCallback callback = XTApi.getInstance().getLoginCallback();
        // If no login callback is registered, nothing is reported, but the account is still saved
        // and the screen still closes.
        if (callback != null) {
            callback.onFinish(userResult);
        }
        if (phoneRegisterDialog != null) {
            phoneRegisterDialog.dismissAllowingStateLoss();
        }
        // finish is called before obtainConfiguration and showFloatingBall, so those two run while
        // this screen is already closing.
        finish();
        XTApi.getInstance().obtainConfiguration();
        XTApi.getInstance().showFloatingBall(true);
    }
}
