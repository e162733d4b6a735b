/*
 * Robolectric tests that call the channel adapters the way QuickSDK does. setUp installs one
 * notifier of each kind, each turning every callback into a string in events, and then initialises
 * SdkAdapter. Each test calls an adapter and reads the outcome as the last event. Lifecycle
 * forwarding is checked against the channel SDK's getLastEvent rather than through a notifier.
 */
package com.quicksdk.apiadapter.shuyouyouxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.shuyou.sdk.open.SYSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The adapters called as QuickSDK calls them, answers read from QuickSDK's notifiers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    /**
     * Callbacks in arrival order, with failure messages appended after a colon. lastEvent reads
     * only the end of the list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The UserInfo handed to the login notifier, compared later with what UserAdapter returns.
     */
    private UserInfo loginUser;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickSDK sdk = QuickSDK.getInstance();
        sdk.setInitNotifier(new InitNotifier() {
            public void onSuccess() { events.add("init"); }
            public void onFailed(String msg, String trace) { events.add("initFailed:" + msg); }
        });
        sdk.setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo userInfo) { loginUser = userInfo; events.add("login"); }
            public void onCancel() { events.add("loginCancel"); }
            public void onFailed(String msg, String trace) { events.add("loginFailed:" + msg); }
        });
        sdk.setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { events.add("logout"); }
            public void onFailed(String msg, String trace) { events.add("logoutFailed:" + msg); }
        });
        sdk.setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extras) { events.add("paid:" + cpOrderID); }
            public void onCancel(String cpOrderID) { events.add("payCancel:" + cpOrderID); }
            public void onFailed(String cpOrderID, String message, String trace) {
                events.add("payFailed:" + cpOrderID + ":" + message);
            }
        });
        sdk.setExitNotifier(new ExitNotifier() {
            public void onSuccess() { events.add("exit"); }
            public void onFailed(String msg, String trace) { events.add("exitFailed:" + msg); }
        });
        // Initialising here means every test starts initialised, with "init" already in events.
        SdkAdapter.getInstance().init(activity);
    }

    /**
     * Throws IndexOutOfBoundsException when no callback has arrived yet.
     */
    private String lastEvent() {
        return events.get(events.size() - 1);
    }

    @Test
    public void lifecycleIsForwardedToChannelSdk() {
        // Each lifecycle call must reach the channel SDK under its own method name.
        ActivityAdapter adapter = ActivityAdapter.getInstance();
        adapter.onCreate(activity);
        assertEquals("onCreate", SYSDK.getInstance().getLastEvent());
        adapter.onResume(activity);
        assertEquals("onResume", SYSDK.getInstance().getLastEvent());
        adapter.onNewIntent(new Intent());
        assertEquals("onNewIntent", SYSDK.getInstance().getLastEvent());
        adapter.onActivityResult(activity, 1, Activity.RESULT_OK, null);
        assertEquals("onActivityResult", SYSDK.getInstance().getLastEvent());
    }

    @Test
    public void initReportsSuccessInTestModeOnlyForADebuggableBuild() {
        // The application is not debuggable by default, so test mode stays off. Setting
        // FLAG_DEBUGGABLE and initialising again turns test mode on.
        assertEquals("init", lastEvent());
        assertFalse(SYSDK.getInstance().isTestMode());
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SdkAdapter.getInstance().init(activity);
        assertTrue(SYSDK.getInstance().isTestMode());
    }

    @Test
    public void loginReportsChannelUserAndLogoutReportsSuccess() {
        // No looper idling happens before the read, so login must report to the notifier within
        // the call. The channel SDK's last event afterwards is showing the float window.
        UserAdapter.getInstance().login(activity);
        assertEquals("login", lastEvent());
        assertFalse(loginUser.getUID().isEmpty());
        // getUserInfo returns the very object passed to the notifier, and returns null after
        // logout.
        assertSame(loginUser, UserAdapter.getInstance().getUserInfo(activity));
        assertEquals("showFloatWindow", SYSDK.getInstance().getLastEvent());

        UserAdapter.getInstance().logout(activity);
        assertEquals("logout", lastEvent());
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
    }

    @Test
    public void payAnswersUnpaidAndNullOrderIsRefused() {
        UserAdapter.getInstance().login(activity);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇士");
        role.setGameRoleLevel("10");
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp1");
        order.setGoodsName("元宝");
        order.setAmount(6);
        order.setCount(60);

        // The order is never paid, so pay reports failure, with the cp order id and the unpaid
        // status in the message.
        PayAdapter.getInstance().pay(activity, "cp1", "", order, role);
        assertEquals("payFailed:cp1:支付失败:cpOrderId_cp1:errMsg_未支付", lastEvent());

        // Refused with no order: the report names none.
        PayAdapter.getInstance().pay(activity, "cp2", "", null, role);
        assertEquals("payFailed::没有订单信息", lastEvent());
    }

    @Test
    public void exitReportsSuccess() {
        // exit reports success through the exit notifier.
        SdkAdapter.getInstance().exit(activity);
        assertEquals("exit", lastEvent());
    }

    @Test
    public void extendAdapterSupportsNoFunction() {
        // Function 101 is unsupported, and callFunction answers with an empty string rather than
        // null.
        assertFalse(ExtendAdapter.getInstance().isFunctionSupported(101));
        assertEquals("", ExtendAdapter.getInstance().callFunction(activity, 101));
    }
}
