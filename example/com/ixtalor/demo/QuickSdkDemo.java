/*
 * Drives the QuickSDK channel adapter the way a game would. It sets a channel name in AppConfig,
 * runs the adapter's application init, registers one notifier per flow, and then calls init,
 * login, pay and exit in that order on the given activity. Every notifier only prints a prefixed
 * line to standard output, so these results show in the console and not in the demo's log view.
 * All notifiers are registered before any adapter call, so even an answer delivered during the
 * call finds a listener.
 */
package com.ixtalor.demo;

import android.app.Activity;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.shuyouyouxi.ActivityAdapter;
import com.quicksdk.apiadapter.shuyouyouxi.PayAdapter;
import com.quicksdk.apiadapter.shuyouyouxi.SdkAdapter;
import com.quicksdk.apiadapter.shuyouyouxi.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

/**
 * QuickSDK's part: loads the channel adapter and calls init, login, pay and exit through it,
 * printing what each notifier answers.
 */
public class QuickSdkDemo {

    /**
     * The [quicksdk] prefix separates these lines from DemoActivity's [game] lines in the same
     * output.
     */
    private static void print(String line) {
        System.out.println("[quicksdk] " + line);
    }

    public static void run(Activity activity) {
        // The channel name is set first, before any adapter call runs.
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "demo");
        ActivityAdapter.getInstance().onApplicationInit(activity.getApplication());
        // Each notifier below only prints; success, cancel and failure are told apart by the text,
        // e.g. "login: cancelled".
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                print("init: success");
            }

            @Override
            public void onFailed(String msg, String trace) {
                print("init failed: " + msg);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                print("login: uid " + userInfo.getUID());
            }

            @Override
            public void onCancel() {
                print("login: cancelled");
            }

            @Override
            public void onFailed(String msg, String trace) {
                print("login failed: " + msg);
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                print("pay " + cpOrderID + ": success");
            }

            @Override
            public void onCancel(String cpOrderID) {
                print("pay " + cpOrderID + ": cancelled");
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                print("pay " + cpOrderID + " failed: " + message);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                print("exit: success");
            }

            @Override
            public void onFailed(String msg, String trace) {
                print("exit failed: " + msg);
            }
        });

        // The adapter's onCreate receives the activity before init, login and pay use it.
        ActivityAdapter.getInstance().onCreate(activity);
        SdkAdapter.getInstance().init(activity);
        UserAdapter.getInstance().login(activity);

        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("quick-1");
        order.setGoodsName("60钻石");
        // Unlike the SDK's own OrderInfo, QuickSDK's amount is numeric: 6 here, with a count of 1.
        order.setAmount(6);
        order.setCount(1);
        // The id "quick-1" goes both as the second argument and inside the order, and the role
        // data travels with the order.
        PayAdapter.getInstance().pay(activity, "quick-1", "", order, role);
        // exit is called straight after pay, without waiting for any notifier.
        SdkAdapter.getInstance().exit(activity);
    }
}
