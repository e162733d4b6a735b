/*
 * Collects a real name and an ID number, checks them on the device, and posts them with the
 * logged-in user's token to the UserPi endpoint. The response callback then updates the shared
 * LoginUserModel and reports the outcome. Builder.show creates the dialog with a context and
 * listener, removes an older visible instance that has the same tag, and adds the new one. On code
 * 1 the callback stores the sent values, passes an XTUserResult to the global XTApi login
 * callback, closes the dialog and notifies the AuthenticationListener. The token-expired code goes
 * to ResponseCodeUtil. Other codes, network failures, cancellation and JSON errors close the
 * dialog and report failure.
 */
package com.ixtalor.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTUserResult;
import com.ixtalor.paysdk.base.XTBaseDialog;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

@SuppressLint("ValidFragment")
public class AuthenticationDialog extends XTBaseDialog {
    private static final String TAG = "AuthenticationConfirmDialog";
    /**
     * Set only by the one-argument constructor and null in a copy the framework restores. It is
     * used for toasts and, when the token has expired, cast to Activity, so the builder must
     * receive an Activity on that path.
     */
    private Context mContext;
    private TextView etName, etCard;
    private TextView tvSubmit;
    /**
     * Captured when a request is sent so the response handler stores what was sent, even if the
     * fields change while the request runs.
     */
    private String realname, idcard;
    private AuthenticationListener authenticationListener;

    @SuppressLint("ValidFragment")
    public AuthenticationDialog(Context context) {
        this.mContext = context;
    }

    /**
     * For the framework, which restores the dialog through this after the activity is recreated.
     */
    public AuthenticationDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored by the framework has lost its context and listener, so it closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout("xt_dialog_authentication"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        etName = view.findViewById(getId("xt_tv_name"));
        etCard = view.findViewById(getId("xt_tv_card"));
        tvSubmit = view.findViewById(getId("xt_tv_confirm_submit"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAuthentication();
            }
        });

        View back = view.findViewById(getId("xt_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss avoids the IllegalStateException that dismiss() throws
                // after the host's state has been saved.
                AuthenticationDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Checks run in this order: empty name, empty ID, then the ID format through Utils.isLegalId.
     * The first check that fails shows a toast and stops. If there is no login model or token, the
     * method returns without sending anything and shows no message.
     */
    private void postAuthentication() {
        String realname = etName.getText().toString().trim();
        String idcard = etCard.getText().toString().trim();
        if (TextUtils.isEmpty(realname)) {
            ToastUtil.show(mContext, "姓名不能为空！");
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            ToastUtil.show(mContext, "身份证号不能为空！");
            return;
        }
        if (!Utils.isLegalId(idcard)) {
            ToastUtil.show(mContext, "请输入正确的证件号码");
            return;
        }
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            this.realname = realname;
            this.idcard = idcard;
            HashMap<String, String> params = new HashMap<>();
            params.put("realname", realname);
            params.put("idcard", idcard);
            params.put("token", loginUserModel.getToken());
            // The "UserPi" tag is what onSuccess matches against; a response with any other tag is
            // ignored.
            HttpCom.POST(NetRequestURL.getUserPi, mNetWorkCallback, params, "UserPi");
        }
    }


    //接口的返回
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        /**
         * 处理实名认证接口的返回结果。
         * @param result 返回的数据
         * @param callBackTAG 请求标识
         */
        @Override
        public void onSuccess(String result, String callBackTAG) {
            LogUtils.i(TAG, callBackTAG + ":请求成功:" + result);
            try {
                // Responses with any other tag fall through without closing the dialog or
                // notifying the listener.
                if (callBackTAG.equals("UserPi")) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // optInt returns 0 when "code" is missing or not a number, so such a response
                    // takes the else branch.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        int realStatus = dataObject.optInt("real_status");
                        String pi = dataObject.optString("pi");
                        LoginUserModel loginUserModel = LoginUserModel.getInstance();
                        loginUserModel.setIdcard(idcard);
                        loginUserModel.setRealname(realname);
                        // Clears the user mode to the empty string after a successful check.
                        loginUserModel.setUserMode("");
                        // An empty or missing pi keeps whatever pi the model already held.
                        if(!TextUtils.isEmpty(pi)) {
                            loginUserModel.setPi(pi);
                        }

                        XTUserResult userResult = new XTUserResult();
                        userResult.setIdCard(idcard);
                        userResult.setRealName(realname);
                        // The token, uid and nickname come from LoginSubUserModel, while the name
                        // and ID are the values captured when the request was sent.
                        userResult.setToken(LoginSubUserModel.getInstance().getToken());
                        userResult.setUid(LoginSubUserModel.getInstance().getUid());
                        userResult.setNickname(LoginSubUserModel.getInstance().getNickname());
                        userResult.setCode(2);

                        // The global login callback is told before the dialog closes and before
                        // the local listener runs.
                        XTLoginCallback callback = XTApi.getInstance().getLoginCallback();
                        if (callback != null) {
                            callback.onFinish(userResult);
                        }
                        AuthenticationDialog.this.dismissAllowingStateLoss();
                        if (authenticationListener != null) {
                            authenticationListener.authenticationSuccess();
                        }
                        LogUtils.i(TAG, "省份证 认证成功:");
                        // realStatus is only logged here, with one message each for 0, for 1 and
                        // for any other value. It does not change the success path.
                        if (realStatus == 0) {
                            LogUtils.i(TAG, "中信部 认证成功:");
                        } else if (1 == realStatus) {
                            LogUtils.i(TAG, "中信部 认证中:");
                        } else {
                            LogUtils.i(TAG, "中信部  认证失败:");
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        // For an expired token the dialog stays open and the
                        // AuthenticationListener is not called. The context is cast to Activity
                        // for ResponseCodeUtil.
                        if (code == ResponseCodeUtil.TOKEN_EXPIRED) {
                            ResponseCodeUtil.getInstance().responseDealWith((Activity) mContext, code, msg);
                        } else {
                            LogUtils.i(TAG, "认证失败:" + msg);
                            authenticationFail();
                        }
                    }

                }
            } catch (JSONException e) {
                // A response that cannot be parsed is treated like a failed check.
                e.printStackTrace();
                authenticationFail();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String callBackTAG) {
            // Cancellation is reported to the listener as a failure, the same as a network
            // failure.
            LogUtils.i(TAG, "onCancelled:");
            authenticationFail();
        }

        @Override
        public void onFailure(String result, String callBackTAG) {
            LogUtils.i(TAG, callBackTAG + "--->onFailure:  " + result);
            authenticationFail();
        }
    };

    /**
     * Starts closing the dialog before notifying the listener, so the listener can show its next
     * screen without this one on top.
     */
    private void authenticationFail() {
        dismissAllowingStateLoss();
        if (authenticationListener != null) {
            authenticationListener.authenticationFailure();
        }
    }

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    /**
     * authenticationSuccess is called only for response code 1. authenticationFailure is called
     * for failures and cancellation, but not for the token-expired code.
     */
    public interface AuthenticationListener {
        void authenticationSuccess();
        void authenticationFailure();
    }

    /**
     * No setter here writes to mmBundle, so the dialog's arguments Bundle is always empty.
     */
    public static class Builder {
        private Bundle mmBundle;
        private AuthenticationListener authenticationListener;

        public Builder() {
            this.mmBundle = new Bundle();
        }

        private AuthenticationDialog create(Context context) {
            AuthenticationDialog dialog = new AuthenticationDialog(context);
            dialog.setArguments(mmBundle);
            dialog.setAuthenticationListener(authenticationListener);
            return dialog;
        }

        public Builder setAuthenticationListener(AuthenticationListener authenticationListener) {
            this.authenticationListener = authenticationListener;
            return this;
        }

        /**
         * Returns null when fragmentManager is null. An older instance is removed only if it is
         * visible. An exception from either transaction is printed, and the created dialog is
         * still returned even though it may not have been added.
         */
        public AuthenticationDialog show(Context context, FragmentManager fragmentManager) {
            AuthenticationDialog dialog = null;
            if (fragmentManager == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                try {
                    // The fragment tag is the class's simple name, not the TAG log constant.
                    String dialogTag = AuthenticationDialog.class.getSimpleName();
                    Fragment oldFragment = fragmentManager.findFragmentByTag(dialogTag);
                    if (oldFragment != null && oldFragment.isVisible()) {
                        fragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss();
                    }
                    fragmentManager.beginTransaction().add(dialog, dialogTag).commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return dialog;
        }
    }
}
