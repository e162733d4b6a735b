/*
 * Sends every SDK request as a POST with body parameters through xUtils. POST adds the game,
 * channel and access key values from SdkDomain, then the caller's parameters. It then maps xUtils'
 * success, error and cancel events onto NetWorkCallback, attaching the caller's tag.
 */
package com.ixtalor.paysdk.http;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.SdkDomain;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求
 */
public class HttpCom {

    private static final String TAG = "HttpCom";

    /**
     * Posts the parameters with the game's common ones; the answer reaches the callback with the
     * tag.
     */
    public static void POST(String url, final NetWorkCallback callback, Map<String, String> params, final String tag) {
        RequestParams requestParams = new RequestParams(url);
        SdkDomain domain = SdkDomain.getInstance();
        requestParams.addBodyParameter("game_id", domain.getGame_id());
        requestParams.addBodyParameter("promote_id", domain.getPromoteId());
        requestParams.addBodyParameter("promote_account", domain.getPromote_account());
        // The access key is read using the context that XTApi holds at request time.
        requestParams.addBodyParameter("access_key", domain.getAccess_key(XTApi.getInstance().getContext()));
        // A null map sends only the four common parameters.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        LogUtils.d(TAG, tag + " --> " + url);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // callback is used without a null check, so every caller must pass one.
                callback.onSuccess(result, tag);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the exception message is passed on, and Throwable.getMessage may be null;
                // the Throwable itself is dropped.
                callback.onFailure(ex.getMessage(), tag);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancelled(cex, tag);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
