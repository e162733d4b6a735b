/*
 * A minimal game screen that passes each Activity lifecycle step on to the XTApi singleton. It
 * also exposes login, role, pay, order-patch, logout and exit actions for a driver to call
 * directly. Every SDK answer goes through show, which appends it to one TextView and prints it.
 * That makes shown() the full running log, which a caller can search for a result's text. onCreate
 * must run before any action, because it creates the log view and hands this activity to the SDK.
 */
package com.ixtalor.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtalor.open.OrderInfo;
import com.ixtalor.open.PayCallback;
import com.ixtalor.open.UpdateRoleInfo;
import com.ixtalor.open.XTApi;
import com.ixtalor.open.XTExitCallback;
import com.ixtalor.open.XTExitResult;
import com.ixtalor.open.XTLoginCallback;
import com.ixtalor.open.XTLogoutCallback;
import com.ixtalor.open.XTUserResult;

/**
 * The demo game's activity: forwards its lifecycle to the SDK and shows each callback's answer.
 */
public class DemoActivity extends Activity {

    /**
     * The whole content view, created in onCreate; show and shown dereference it, so calling them
     * before onCreate throws a NullPointerException.
     */
    private TextView log;

    /**
     * One callback shared by pay and patchOrder, so each answer is logged under the cpOrderId that
     * the SDK passes back to it.
     */
    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void onCallback(int code, String cpOrderId, String msg) {
            show("pay " + cpOrderId + ": " + code + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log = new TextView(this);
        setContentView(log);
        // The SDK gets this activity only after setContentView. Each later lifecycle override
        // calls super first and then the matching XTApi method.
        XTApi.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XTApi.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XTApi.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XTApi.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XTApi.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XTApi.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XTApi.getInstance().onDestroy();
    }

    String shown() {
        return log.getText().toString();
    }

    /**
     * Each entry ends with a newline, so lines stay separate and a search for a prefix such as
     * "login: code 1" can match any one of them.
     */
    void show(String line) {
        log.append(line + "\n");
        System.out.println("[game] " + line);
    }

    public void login() {
        XTApi.getInstance().login(new XTLoginCallback() {
            @Override
            public void onFinish(XTUserResult result) {
                // The code, uid and nickname are logged in one line; a driver waits on the "login:
                // code N" part.
                show("login: code " + result.getCode() + ", uid " + result.getUid() + ", nickname " + result.getNickname());
            }
        });
    }

    public void sendRole() {
        UpdateRoleInfo role = new UpdateRoleInfo();
        role.setServerid("1");
        role.setServername("一区");
        role.setRoleid("r1");
        role.setRolename("勇者");
        role.setRolelevel("10");
        // Only server id and name plus role id, name and level are set. The other UpdateRoleInfo
        // fields stay null, and the log line below prints them as 'null' through toString.
        XTApi.getInstance().setUserPlayerCharacters(role);
        show("role sent: " + role);
    }

    public void pay(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderId(cpOrderId);
        // The amount is the string "6" in yuan, following OrderInfo's field note; extend is left
        // unset by this method.
        order.setAmount("6");
        order.setGoodsName("60钻石");
        order.setGoodsDesc("60钻石");
        XTApi.getInstance().startPay(this, order, payCallback);
    }

    public void patchOrder() {
        XTApi.getInstance().patchOrder(payCallback);
    }

    public void logout() {
        XTApi.getInstance().logout(new XTLogoutCallback() {
            @Override
            public void onCallback(XTExitResult result) {
                // Reads the public result code field directly; the logout callback's note gives -5
                // for a logout and -6 for a failed request.
                show("logout: " + result.mResultCode);
            }
        });
    }

    public void exit() {
        XTApi.getInstance().exitDialog(this, new XTExitCallback() {
            @Override
            public void onCallback(int code) {
                show("exit: " + code);
            }
        });
    }
}
