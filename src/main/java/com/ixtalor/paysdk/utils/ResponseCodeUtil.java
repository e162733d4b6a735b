/*
 * Turns a server response code into UI: code 1001 opens a logout confirmation dialog, and any
 * other code shows its message as a toast. One shared instance holds the last activity passed in,
 * the open dialog and its two buttons, so the click listeners act on whatever responseDealWith
 * last set up. Confirming clears the stored login, tells the host's logout callback, finishes that
 * activity and marks the line status down. Cancelling only dismisses the dialog.
 */
package com.ixtalor.paysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.service.PostPiService;

public class ResponseCodeUtil {
    /**
     * Created lazily on the first getInstance call, and its fields carry over between calls.
     */
    private static ResponseCodeUtil instance;
    /**
     * Set on every responseDealWith call before the dialog can appear, so a confirm click finishes
     * the activity that received the response.
     */
    private Activity mContext;

    public static ResponseCodeUtil getInstance() {
        if (instance == null) {
            instance = new ResponseCodeUtil();
        }
        return instance;
    }

    public static final int TOKEN_EXPIRED = 1001;

    public void responseDealWith(Activity activity, int code, String msg) {
        this.mContext = activity;
        switch (code) {
            case TOKEN_EXPIRED:
                showLogoutConfirmDialog(activity);
                break;
            default:
                ToastUtil.show(activity, msg);
                break;
        }
    }

    /**
     * Replaced each time the dialog is shown, so the listeners dismiss only the most recent one.
     */
    private AlertDialog alertDialog;
    private TextView dialogSubmit, dialogCancle;

    /**
     * 显示确认登出提示
     */
    private void showLogoutConfirmDialog(Context context) {
        View view = View.inflate(context, XTInflaterUtils.getLayout(context, "xt_dialog_response_code_alert_confirm"), null);
        alertDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        // Sizes the dialog by the shorter screen side. On a 1920x1080 landscape screen the width
        // is 1080*0.7*1.1 = 831 px and the height is 648. In 1080x1920 portrait the width is 756
        // and the height is 648.
        if (outSize.x>=outSize.y){
            window.getAttributes().width = (int) (outSize.y*0.7f*1.1);
            window.getAttributes().height = (int) (outSize.y*0.6f);
        }else {
            window.getAttributes().width = (int) (outSize.x*0.7f);
            window.getAttributes().height = (int) (outSize.x*0.6f);
        }
        window.setGravity(Gravity.CENTER);

        // The button ids, like the layout, are looked up by name through XTInflaterUtils at
        // runtime.
        dialogSubmit = view.findViewById(XTInflaterUtils.getId(context, "xt_alert_dialog_tv_confirm_submit"));
        dialogCancle = view.findViewById(XTInflaterUtils.getId(context, "xt_alert_dialog_tv_confirm_cancel"));

        dialogSubmit.setOnClickListener(onConfirmListener);
        dialogCancle.setOnClickListener(onCancleListener);
    }

    private View.OnClickListener onConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            XTApi.getInstance().showFloatingBall(false);
            LoginUserModel loginUserModel = LoginUserModel.getInstance();
            // Login info is cleared only when a token is present, and TextUtils.isEmpty also
            // treats the text "null" as no token.
            if (loginUserModel != null) {
                if (!TextUtils.isEmpty(loginUserModel.getToken())) {
                    loginUserModel.clearUserLoginInfo(mContext);
                }
            }
            // 通知所有接入者
            XTExitResult xtExitResult = new XTExitResult();
            // The host's logout callback receives this result code unchanged, and nothing is
            // reported when no callback is registered.
            xtExitResult.mResultCode = -5;
            XTLogoutCallback logoutCallback = XTApi.getInstance().getLogoutCallback();
            if (logoutCallback != null) {
                logoutCallback.onCallback(xtExitResult);
            }
            XTApi.getInstance().showFloatingBall(false);

            mContext.finish();

            PostPiService.getInstance().setLineStatus(PostPiService.LINE_DOWN);
        }
    };

    private View.OnClickListener onCancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };
}
