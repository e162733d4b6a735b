package com.ixtalor.open;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.bean.LoginUser;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.common.Constant;
import com.ixtalor.paysdk.service.AntiAddictionWorker;
import com.ixtalor.paysdk.utils.XTInflaterUtils;
import com.ixtalor.server.SdkServer;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server once, configures the SDK against it and starts it in a game activity
 * holding the permissions, as a game does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static SdkServer server;
    private static int port;
    private static int accounts;
    protected Application app;
    protected Activity activity;

    @Before
    public void startSdk() {
        if (server == null) {
            server = new SdkServer();
            port = server.start(0);
        }
        app = RuntimeEnvironment.getApplication();
        XTApi.getInstance().setOption(app, XTOption.newBuilder().setPromoteId("1").setPromoteAccount("demo")
                .setGameId("100").setGameName("Demo").setAccessKey("key")
                .setIpAddress("127.0.0.1:" + port).setDebug(true).build());
        shadowOf(app).grantPermissions(Constant.PERMISSION);
        // The framework would create the online-time worker on bind; Robolectric is handed it.
        Intent intent = new Intent(app, AntiAddictionWorker.class);
        AntiAddictionWorker worker = Robolectric.buildService(AntiAddictionWorker.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AntiAddictionWorker.class), worker.onBind(intent));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XTApi.getInstance().onCreate(activity);
    }

    @After
    public void signOutLocally() throws Exception {
        // Answers still on their way belong to this test, not to the next one.
        settle();
        XTApi.getInstance().closeAntiAddictionWorker();
        XTApi.getInstance().showFloatingBall(false);
        LoginUserModel.getInstance().clearUserLoginInfo(app);
        LoginSubUserModel.getInstance().loginUser = new LoginUser();
    }

    /**
     * Runs the main looper until the condition holds, as answers arrive from the server.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper for 300 ms, so that answers on their way arrive.
     */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * The address of the server's endpoint on a port nothing listens on, so requests to it fail.
     */
    protected static String closedUrl(String name) throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        return "http://127.0.0.1:" + closed.getLocalPort() + "/sdk/" + name;
    }

    /**
     * A new account on the server, so that each test starts from its own state.
     */
    protected static String newAccount() {
        String name = "player" + (++accounts);
        server.addAccount(name, "pass" + accounts, "1390000000" + (accounts % 10));
        return name;
    }

    /** A resident ID with its check digit, one per test account. */
    protected static String idcard(String account) {
        String id = "11010519870312" + String.format("%03d", Integer.parseInt(account.replaceAll("\\D", "")) % 1000);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }

    /**
     * Builds the activity the SDK started last.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent + " is not " + type, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(XTInflaterUtils.getId(activity, id));
    }

    /**
     * Signs in through the login screen and waits for the login callback and for the real-name check
     * that follows (it binds the online-time worker), so that no answer lands in a later test.
     */
    protected XTUserResult login(String account, String password) throws Exception {
        final XTUserResult[] result = new XTUserResult[1];
        XTApi.getInstance().login(new XTLoginCallback() {
            @Override
            public void onFinish(XTUserResult userResult) {
                result[0] = userResult;
            }
        }, 1);
        TransparencyActivity screen = startedActivity(TransparencyActivity.class);
        ((EditText) view(screen, "xt_et_account")).setText(account);
        ((EditText) view(screen, "xt_et_password")).setText(password);
        view(screen, "xt_tv_login").performClick();
        await(() -> result[0] != null && !shadowOf(app).getBoundServiceConnections().isEmpty());
        return result[0];
    }
}
