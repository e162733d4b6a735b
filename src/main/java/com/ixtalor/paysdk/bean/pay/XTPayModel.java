/*
 * Runs payment and order replenishment against the server and reports through the caller's
 * PayCallback: 1 for paid, 0 for not paid, -1 for failure. pay checks the LoginUserModel token,
 * then the stored id card, and only then posts createOrder with the order fields plus token and
 * sub account uid. patchOrder posts the token and reports each returned order as paid. Both read
 * login state from singletons at call time.
 */
package com.ixtalor.paysdk.bean.pay;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.PayCallback;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.dialog.AuthenticationDialog;
import com.ixtalor.paysdk.dialog.AuthenticationOrderDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 支付：登录和实名检查后在服务器下单；补单交付已支付未发货的订单
 */
public class XTPayModel {

    private static final String TAG = "XTPayModel";
    private static XTPayModel instance;

    /**
     * Created on the first call and shared afterwards.
     */
    public static XTPayModel Instance() {
        if (instance == null) {
            instance = new XTPayModel();
        }
        return instance;
    }

    /**
     * context must be an Activity: the real-name prompt is shown on its fragment manager.
     */
    public void pay(Context context, final OrderInfo orderInfo, final PayCallback payCallback) {
        // The cast runs first, so a context that is not an Activity throws ClassCastException
        // before any check.
        final Activity activity = (Activity) context;
        LoginUserModel userModel = LoginUserModel.getInstance();
        // Without a token the caller gets -1 with the cp order id, and no request is sent.
        if (TextUtils.isEmpty(userModel.getToken())) {
            ToastUtil.show(activity, "用户未登录");
            payCallback.onCallback(-1, orderInfo.getCpOrderId(), "用户未登录");
            return;
        }
        // 未实名不能支付：继续认证或放弃支付
        if (TextUtils.isEmpty(userModel.getIdcard())) {
            new AuthenticationOrderDialog.Builder()
                    .setAuthListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing to authenticate only opens the real-name dialog; this path
                            // reports nothing to payCallback and does not retry the payment.
                            new AuthenticationDialog.Builder().show(activity, activity.getFragmentManager());
                        }
                    })
                    .setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Giving up reports 0, the same status as an unpaid order, so callers
                            // can tell the two apart only by the message.
                            payCallback.onCallback(0, orderInfo.getCpOrderId(), "未实名认证，未支付");
                        }
                    })
                    .show(activity, activity.getFragmentManager());
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userModel.getToken());
        // The uid comes from the sub account model, not from LoginUserModel.
        params.put("uid", LoginSubUserModel.getInstance().getUid());
        params.put("cp_order_id", orderInfo.getCpOrderId());
        params.put("amount", orderInfo.getAmount());
        params.put("goods_name", orderInfo.getGoodsName());
        params.put("goods_desc", orderInfo.getGoodsDesc());
        params.put("extend", orderInfo.getExtend());
        // The tag "createOrder" passed last is what HttpCom hands back to these callbacks.
        HttpCom.POST(NetRequestURL.createOrder, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        // Example: {"code":1,"data":{"status":1}} reports 1 with 支付成功; a status of
                        // 0 or any other value reports 0 with 订单未支付.
                        boolean paid = jsonObject.optJSONObject("data").optInt("status") == 1;
                        payCallback.onCallback(paid ? 1 : 0, orderInfo.getCpOrderId(), paid ? "支付成功" : "订单未支付");
                    } else {
                        // Only an expired token gets extra handling through ResponseCodeUtil;
                        // every code other than 1 still ends in -1 with the server's msg.
                        if (code == ResponseCodeUtil.TOKEN_EXPIRED) {
                            ResponseCodeUtil.getInstance().responseDealWith(activity, code, msg);
                        }
                        payCallback.onCallback(-1, orderInfo.getCpOrderId(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payCallback.onCallback(-1, orderInfo.getCpOrderId(), "下单失败");
                }
            }

            @Override
            public void onFailure(String result, String tag) {
                payCallback.onCallback(-1, orderInfo.getCpOrderId(), "网络异常，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
                // A cancelled request reports -1, like a network error, but with its own message.
                payCallback.onCallback(-1, orderInfo.getCpOrderId(), "支付已取消");
            }
        }, params, "createOrder");
    }

    /**
     * Each paid order that was not delivered yet reaches the callback once; nothing is asked
     * without a login.
     */
    public void patchOrder(final PayCallback payCallback) {
        LoginUserModel userModel = LoginUserModel.getInstance();
        // Without a token there is no request and no callback at all, only a log line.
        if (TextUtils.isEmpty(userModel.getToken())) {
            LogUtils.e(TAG, "用户未登录");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", userModel.getToken());
        HttpCom.POST(NetRequestURL.patchOrder, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray orders = jsonObject.optJSONArray("data");
                    // A code other than 1, or a data value that is missing or not an array, logs
                    // the server msg and reports nothing.
                    if (jsonObject.optInt("code") != 1 || orders == null) {
                        LogUtils.e(TAG, jsonObject.optString("msg"));
                        return;
                    }
                    // Example: a data array of two orders calls payCallback twice with status 1,
                    // once per cp_order_id in array order; a missing cp_order_id arrives as an
                    // empty string.
                    for (int i = 0; i < orders.length(); i++) {
                        payCallback.onCallback(1, orders.getJSONObject(i).optString("cp_order_id"), "补单成功");
                    }
                } catch (JSONException e) {
                    // getJSONObject throws when an element is not an object, which ends the loop;
                    // orders reported before that element stay reported.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result, String tag) {
                LogUtils.e(TAG, tag + "onFailure" + result);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, params, "patchOrder");
    }
}
