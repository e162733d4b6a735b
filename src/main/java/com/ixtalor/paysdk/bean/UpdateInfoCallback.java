/*
 * Handles the reply of an update check. It stops with a log line unless the JSON parses, its code
 * is 1 and data is an object. It then copies href and isup into the SdkDomain singleton, and opens
 * the dialog only when isup is "1" and the activity is not finishing. Failed and cancelled
 * requests are only logged, and SdkDomain is left as it was.
 */
package com.ixtalor.paysdk.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixtalor.paysdk.dialog.UpdateDialog;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Answer of the update check. Keeps href and isup in SdkDomain and shows UpdateDialog when the
 * server offers a newer version.
 */
public class UpdateInfoCallback implements NetWorkCallback {
    private static final String TAG = "UpdateInfoCallback";
    private Activity activity;

    /**
     * The dialog is shown on the activity; SdkDomain passes the same object as context.
     */
    public UpdateInfoCallback(Context context, Activity activity) {
        // Only the activity is kept; the context argument is neither stored nor used.
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result, String tag) {
        LogUtils.i(TAG, tag + ":请求成功:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optInt("code") != 1) {
                LogUtils.e(TAG, "检查更新失败:" + jsonObject.optString("msg"));
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                LogUtils.e(TAG, "检查更新失败: no data");
                return;
            }
            SdkDomain domain = SdkDomain.getInstance();
            // Both are written before the isup check, so SdkDomain holds the latest values even
            // when no dialog is shown; optString stores a missing key as an empty string.
            domain.href = data.optString("href");
            domain.isup = data.optString("isup");
            // "1" means the server's newest version is newer than the game's.
            if ("1".equals(domain.isup) && !activity.isFinishing()) {
                Bundle args = new Bundle();
                // Example: version "2.1" gives the title "发现新版本 2.1"; a missing version leaves the
                // prefix with a trailing space.
                args.putString(UpdateDialog.EXTRA_TITLE, "发现新版本 " + data.optString("version"));
                args.putString(UpdateDialog.EXTRA_CONTENT, data.optString("content"));
                args.putString(UpdateDialog.EXTRA_HREF, domain.href);
                UpdateDialog dialog = new UpdateDialog();
                domain.updateDialog = dialog;
                dialog.showDialog(activity.getFragmentManager(), "UpdateDialog", args);
            } else {
                LogUtils.i(TAG, "无需更新");
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "检查更新解析失败:" + e.getMessage());
        }
    }

    @Override
    public void onFailure(String result, String tag) {
        LogUtils.e(TAG, tag + ":请求失败:" + result);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
        LogUtils.e(TAG, tag + ":请求取消:" + cex);
    }
}
