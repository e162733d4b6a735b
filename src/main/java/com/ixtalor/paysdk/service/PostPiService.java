/*
 * Runs a started service that repeatedly posts a report while a token exists and getIsReport is
 * not 1. Each report carries the login's pi value, the device IMEI, the current line status and
 * the token. Each POST_PI or POST_PI_AGAIN message sends one report and schedules the next POST_PI
 * 60 to 99 s later. A network failure queues a retry after 100 s, and a data_code of -1 in a
 * successful reply triggers an immediate resend. The static instance points at the running service
 * between onCreate and onDestroy, so setLineStatus through getInstance reaches the live handler.
 */
package com.ixtalor.paysdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.DeviceInfoUtils;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.ResponseCodeUtil;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPiService extends Service {
    private static PostPiService instance;
    private static final String TAG = "PostPiService";
    /**
     * Static, so shared by every instance; starts at LINE_DOWN and is sent as the "bt" field.
     */
    private static String lineStatus = "1";//0在线 1离线
    public static final String LINE_ON = "0";
    public static final String LINE_DOWN = "1";
    /**
     * 100 * 1000 = 100000 ms, the retry delay after a failed or cancelled request.
     */
    private static final long DELAY_MILLIS = 100 * 1000;
    /**
     * True from onCreate to onDestroy of the started service; another instance, or one already
     * destroyed, sends no report.
     */
    private boolean running;

    /**
     * The started service while it runs, so that setLineStatus reaches its schedule; otherwise a
     * plain instance for start and close.
     */
    public static PostPiService getInstance() {
        if (instance == null) {
            instance = new PostPiService();
        }
        return instance;
    }

    private static final int POST_PI = 1;
    private static final int POST_PI_AGAIN = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the instance; the
     * system creates the service on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages reaching an instance that is not the running service are ignored.
            if (!running) {
                return;
            }
            switch (msg.what) {
                case POST_PI:
                    postTaskPi();
                    postRandomHttp();
                    break;
                case POST_PI_AGAIN:
                    // The retry drops the pending regular report so it replaces the schedule
                    // instead of running beside it; postRandomHttp then queues a fresh one.
                    removeMessages(POST_PI);
                    postTaskPi();
                    postRandomHttp();
                    break;
            }
        }
    };

    private void postRandomHttp() {
        Random rand = new Random(); //生成一个随机数生成器
        // Example: nextInt returns 15, so randNum is 75 and the next report comes after 75000 ms.
        int randNum = rand.nextInt(40) + 60; //生成[60,100)区间的整型随机数
        handler.sendEmptyMessageDelayed(POST_PI, randNum * 1000);
    }

    /**
     * Retries after DELAY_MILLIS. Only one retry message stays queued.
     */
    private void postFailure() {
        handler.removeMessages(POST_PI_AGAIN);
        handler.sendEmptyMessageDelayed(POST_PI_AGAIN, DELAY_MILLIS);
    }

    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex, String requestTag) {
            LogUtils.i(TAG, "onCancelled:");
            postFailure();
        }

        @Override
        public void onFailure(String err, String requestTag) {
            LogUtils.i(TAG, requestTag + "--->onFailure:  " + err);
            postFailure();
        }

        @Override
        public void onSuccess(String response, String requestTag) {
            LogUtils.i(TAG, requestTag + ":请求成功:" + response);
            try {
                // Only replies tagged real_report, the tag postTaskPi uses, are parsed.
                if (requestTag.equals("real_report")) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    int code = jsonObject.optInt("code");
                    // On code 1 only a data_code of -1 acts; any other value leaves the next
                    // report to the regular schedule.
                    if (code == 1) {
                        int dataCode = data.optInt("data_code");
                        if (-1 == dataCode) {
                            //重新上报
                            handler.sendEmptyMessage(POST_PI_AGAIN);
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        // Expired-token codes go to ResponseCodeUtil with the context from XTApi;
                        // other codes are only logged, and neither branch changes the schedule.
                        if (code == ResponseCodeUtil.TOKEN_EXPIRED) {
                            ResponseCodeUtil.getInstance().responseDealWith(XTApi.getInstance().getContext(), code, msg);
                        } else {
                            LogUtils.e(TAG, "上报PI失败:" + msg);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "上报PI解析失败:");
            }
        }
    };

    private void postTaskPi() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel!=null) {
            // When skipped here, handleMessage still calls postRandomHttp, so checks continue
            // every 60 to 99 s.
            if (!TextUtils.isEmpty(loginUserModel.getToken()) && loginUserModel.getIsReport() != 1) {
                String pi = loginUserModel.getPi();
                String imei = DeviceInfoUtils.getIMEI(XTApi.getInstance().getContext());
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("pi", pi);
                hashMap.put("di", imei);
                hashMap.put("bt", lineStatus);
                hashMap.put("token", loginUserModel.getToken());
                // String.replace swaps each "api." in the URL for "wapi.".
                HttpCom.POST(NetRequestURL.real_report.replace("api.", "wapi."), mNetWorkCallback, hashMap, "real_report");
            }
        }
    }

    /**
     * Uses an explicit intent, so it works from the plain instance getInstance builds before the
     * service runs.
     */
    public void start(Context context) {
        context.startService(new Intent(context, PostPiService.class));
    }

    public void close(Context context) {
        context.stopService(new Intent(context, PostPiService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the flag before publishing the instance, so messages on this handler act only once
        // the service is live.
        running = true;
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Clearing both message kinds ends the cycle; the flag also blocks any message still
        // delivered afterwards.
        running = false;
        instance = null;
        handler.removeMessages(POST_PI);
        handler.removeMessages(POST_PI_AGAIN);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command, including a redelivery after a START_STICKY restart, drops the
        // pending report and sends one at once.
        handler.removeMessages(POST_PI);
        handler.sendEmptyMessage(POST_PI);
        return Service.START_STICKY;
    }

    /**
     * Only a changed value acts. Example: moving from LINE_DOWN to LINE_ON sets the field to "0",
     * drops the pending report and reports at once with "bt" set to "0". On a non-running instance
     * the field still changes but the message is ignored.
     */
    public void setLineStatus(String lineStatus) {
        if (!PostPiService.lineStatus.equals(lineStatus)) {
            PostPiService.lineStatus = lineStatus;
            handler.removeMessages(POST_PI);
            //上报
            handler.sendEmptyMessage(POST_PI);
        }
    }
}
