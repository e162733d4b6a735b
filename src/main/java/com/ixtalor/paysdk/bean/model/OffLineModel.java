/*
 * Sends the logout notice for the current session to the server. requestOffLine goes ahead only
 * when both the main user and the sub-user have a non-empty token. It posts the main token to the
 * getUserLogintimeSum endpoint and only logs the outcome; nothing is returned and no model state
 * changes. LoginSubUserModel calls it before resetting its user, so the sub token is still present
 * at that point.
 */
package com.ixtalor.paysdk.bean.model;

import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class OffLineModel {

    private static OffLineModel instance;
    private        String       TAG = "OffLineModel";

    public static OffLineModel getInstance() {
        if (instance == null) {
            instance = new OffLineModel();
        }
        return instance;
    }

    public OffLineModel() {

    }

    public void requestOffLine() {
        LoginUserModel      loginUserModel      = LoginUserModel.getInstance();
        LoginSubUserModel   loginSubUserModel   = LoginSubUserModel.getInstance();
        // Only the main token is sent, but an empty sub-user token also stops the request, so
        // calling this after the sub-user was cleared does nothing.
        if (loginUserModel == null || loginSubUserModel == null || TextUtils.isEmpty(loginUserModel.getToken()) || TextUtils.isEmpty(loginSubUserModel.getToken())) {
            LogUtils.e(TAG, "用户未登录！");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("token", loginUserModel.getToken());

        HttpCom.POST(NetRequestURL.getUserLogintimeSum, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                // The tag must match the one passed to HttpCom.POST below; a code of 1 in the JSON
                // reply counts as success, and any other code, including a missing one read as 0,
                // counts as failure.
                if (tag.equals("getUserLogintimeSum")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        String msg = object.optString("msg");

                        if (code == 1) {
                            LogUtils.e(TAG, "请求下线成功：" + msg);
                        } else {
                            LogUtils.e(TAG, "请求下线失败：" + msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error, String tag) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {

            }

        }, params, "getUserLogintimeSum");
    }
}
