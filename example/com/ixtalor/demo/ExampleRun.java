/*
 * A single Robolectric test that starts the local SdkServer on port 18080 and drives the demo game
 * through login, real-name entry, pay, logout and exit. It fills fields and clicks views found by
 * name through XTInflaterUtils, then hands the same activity to QuickSdkDemo. SDK answers arrive
 * asynchronously, so progress is checked by polling: idle pumps the main looper, next waits for
 * the next started activity and waitFor waits for text in the game's log. The server is stopped in
 * a finally block whether or not play throws.
 */
package com.ixtalor.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.common.Constant;
import com.ixtalor.paysdk.service.AntiAddictionWorker;
import com.ixtalor.paysdk.utils.XTInflaterUtils;
import com.ixtalor.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the demo game under Robolectric (the Android host here) against the stand-in server on
 * 127.0.0.1:18080, playing the player's part on the SDK's screens, then QuickSDK's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class ExampleRun {

    /**
     * Set at the start of play and read by next, which asks its shadow for started activities.
     */
    private Application app;

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        server.start(18080);
        try {
            play();
        } finally {
            server.stop();
        }
    }

    private void play() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The player has granted the permissions; the framework would create the bound worker.
        shadowOf(app).grantPermissions(Constant.PERMISSION);
        // The worker service is built by hand and its binder registered, so a bindService call for
        // AntiAddictionWorker receives this instance's binder.
        Intent intent = new Intent(app, AntiAddictionWorker.class);
        AntiAddictionWorker worker = Robolectric.buildService(AntiAddictionWorker.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AntiAddictionWorker.class), worker.onBind(intent));

        // setup runs create, start and resume, so the SDK's lifecycle hooks have all run before
        // login is called.
        DemoActivity game = Robolectric.buildActivity(DemoActivity.class).setup().get();
        game.login();
        // login starts the login screen through an Intent. next rebuilds the activity from that
        // same Intent, so extras such as type reach its onCreate.
        TransparencyActivity login = next(TransparencyActivity.class);
        this.<TextView>view(login, "xt_et_account").setText("test001");
        this.<TextView>view(login, "xt_et_password").setText("123456");
        view(login, "xt_tv_login").performClick();
        // The login screen reports code 1 after a successful answer. waitFor gives up silently
        // after about 1000 polls, so it does not itself fail the run.
        waitFor(game, "login: code 1");

        // The server asks for a real name: the player fills it in.
        AntiAddictionAlertDialog alert = next(AntiAddictionAlertDialog.class);
        view(alert, "xt_tv_right").performClick();
        // Gives the alert time to add the AuthenticationDialog fragment that the next line looks
        // up by tag.
        idle(200);
        View form = alert.getFragmentManager().findFragmentByTag("AuthenticationDialog").getView();
        ((TextView) form.findViewById(XTInflaterUtils.getId(alert, "xt_tv_name"))).setText("张三");
        ((TextView) form.findViewById(XTInflaterUtils.getId(alert, "xt_tv_card"))).setText("110101199003071233");
        form.findViewById(XTInflaterUtils.getId(alert, "xt_tv_confirm_submit")).performClick();
        waitFor(game, "login: code 2");

        game.sendRole();
        game.pay("order-1");
        waitFor(game, "pay order-1");
        // patchOrder answers through the same pay callback; only a fixed 500 ms of pumping follows
        // it, with no text awaited.
        game.patchOrder();
        idle(500);
        game.logout();
        waitFor(game, "logout:");
        game.exit();
        idle(200);
        // exit shows a ConfirmDialog fragment on the game's own fragment manager. Clicking its
        // confirm view is what leads to the "exit:" line awaited below.
        View exit = game.getFragmentManager().findFragmentByTag("ConfirmDialog").getView();
        exit.findViewById(XTInflaterUtils.getId(game, "xt_tv_confirm")).performClick();
        waitFor(game, "exit:");

        QuickSdkDemo.run(game);
        idle(200);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = null;
        // Polls up to 500 times, at least 10 ms each. If nothing starts, intent stays null and is
        // passed as null to buildActivity.
        for (int i = 0; i < 500 && intent == null; i++) {
            idle(10);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends View> T view(Activity activity, String id) {
        // Ids are resolved by name at run time, e.g. "xt_tv_login", so a renamed layout id yields
        // no match rather than a compile error.
        return activity.findViewById(XTInflaterUtils.getId(activity, id));
    }

    private void waitFor(DemoActivity game, String text) throws Exception {
        // This is a substring match over the whole log, so an earlier line with the same text also
        // ends the wait.
        for (int i = 0; i < 1000 && !game.shown().contains(text); i++) {
            idle(10);
        }
    }

    /**
     * Lets answers from the server reach the main thread.
     */
    private static void idle(long millis) throws InterruptedException {
        // Runs at least once even for zero millis. Each pass drains queued main-looper tasks and
        // then sleeps 10 ms so background threads can post more.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
