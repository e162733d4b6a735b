/*
 * Runs a bound service that polls an online-time endpoint on the main looper while a login token
 * exists, and passes the result to an OnAntiAddictionCallback. Binding reads the account-identity
 * flag and schedules the first poll 60 seconds later. Each poll posts the token through HttpCom
 * with this object as the NetWorkCallback. Failures, cancellations, a code other than 1, parse
 * errors and a data code of 0 all reschedule the next poll. A nonzero data code with a callback
 * set ends the cycle after onAntiAddiction until restart polls again; an empty token calls
 * stopSelf.
 */
package com.ixtalor.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AntiAddictionWorker extends Service implements Handler.Callback, NetWorkCallback {

    public static final String EXTRA_ACCOUNT_IDENTITY = "account_identity";

    private static final int POLLING_WORKER_WHAT = 1000;

    /**
     * Account-identity flag, read from the bind intent or set by restart, and passed unchanged to
     * onAntiAddiction.
     */
    private boolean identity;

    private OnAntiAddictionCallback callback;

    /**
     * Held weakly, so getHandler may build a replacement at any call.
     */
    private WeakReference<Handler> handlerRef;

    /**
     * Creates the handler lazily, and again when the weak referent has been cleared.
     */
    private Handler getHandler() {
        if (handlerRef == null || handlerRef.get() == null) {
            Handler handler = new Handler(getMainLooper(), this);
            handlerRef = new WeakReference<>(handler);
        }
        return handlerRef.get();
    }

    /**
     * Removing queued poll messages first keeps at most one poll pending, so reschedules from
     * several callbacks never stack. With isDelay false the poll runs on the next loop turn;
     * otherwise it runs after 1000 * 60 = 60000 ms.
     */
    private void sendPollingTask(boolean isDelay) {
        // delay is 60 seconds
        long time = 1000 * 60;
        try {
            getHandler().removeMessages(POLLING_WORKER_WHAT);
            if (!isDelay) {
                getHandler().sendEmptyMessage(POLLING_WORKER_WHAT);
            } else {
                getHandler().sendEmptyMessageDelayed(POLLING_WORKER_WHAT, time);
            }
        } catch (Exception e) {
            // On any exception a fresh handler replaces the reference and only a delayed poll is
            // queued, whatever isDelay was.
            Log.e("轮询Handler", getHandler() + "");
            Handler handler = new Handler(getMainLooper(), this);
            handlerRef = new WeakReference<>(handler);
            handlerRef.get().sendEmptyMessageDelayed(POLLING_WORKER_WHAT, time);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == POLLING_WORKER_WHAT) {
            LoginUserModel loginUser = LoginUserModel.getInstance();
            Log.e("防沉迷服务", "请求在线时长API");
            if (!TextUtils.isEmpty(loginUser.getToken())) {
                Map<String, String> map = new HashMap<>();
                map.put("token", loginUser.getToken());
                // The URL doubles as the request tag; the reply arrives at this object's
                // onSuccess, onFailure or onCancelled.
                HttpCom.POST(NetRequestURL.getUserIndulgeNew, this, map, NetRequestURL.getUserIndulgeNew);
            } else {
                stopSelf();
            }
        }
        // Returning false leaves the message unmarked as handled, so Handler also calls its own
        // handleMessage.
        return false;
    }

    @NonNull
    @Override
    public IBinder onBind(Intent intent) {
        // Defaults to false when the intent carries no such extra.
        identity = intent.getBooleanExtra(EXTRA_ACCOUNT_IDENTITY, false);
        Handler handler = new Handler(getMainLooper(), this);
        handler.removeMessages(POLLING_WORKER_WHAT);
        handlerRef = new WeakReference<>(handler);
        Log.e("防沉迷服务", "服务启动完成");
        // The first poll comes 60 s after binding, not at once.
        sendPollingTask(true);
        return new AntiAddictionBinder();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String requestTag) {
        sendPollingTask(true);
    }

    @Override
    public void onDestroy() {
        Log.e("防沉迷服务", "服务关闭");
        getHandler().removeMessages(POLLING_WORKER_WHAT);
        super.onDestroy();
    }

    @Override
    public void onFailure(String err, String requestTag) {
        sendPollingTask(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public void onSuccess(String response, String requestTag) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // Example: code 1 with data code 0 calls onlineTimeStatus(0) and polls again in 60 s;
            // data code 2 with a callback set calls onlineTimeStatus(2) and
            // onAntiAddiction(identity) and queues no further poll.
            if (code == 1) {
                int codeData = dataObject.optInt("code");
                if (callback != null) {
                    callback.onlineTimeStatus(codeData);
                }
                if (codeData != 0 && callback != null) {
                    callback.onAntiAddiction(identity);
                } else {
                    sendPollingTask(true);
                }
            } else {
                LogUtils.e("防沉迷轮询任务", msg);
                sendPollingTask(true);
            }
        } catch (JSONException e) {
            sendPollingTask(true);
        }
    }

    /**
     * Lets an in-process client that binds reach this service object directly.
     */
    public class AntiAddictionBinder extends Binder {
        public AntiAddictionWorker getService() {
            return AntiAddictionWorker.this;
        }
    }

    /**
     * Replaces the identity flag and polls at once, resuming a cycle that onAntiAddiction ended.
     */
    public void restart(boolean identity) {
        this.identity = identity;
        Log.e("防沉迷服务", "重启防沉迷任务");
        sendPollingTask(false);
    }

    /**
     * With no callback set, every successful reply with code 1 reschedules, whatever the data
     * code.
     */
    public void setOnAntiAddictionCallback(OnAntiAddictionCallback callback) {
        this.callback = callback;
    }
}
