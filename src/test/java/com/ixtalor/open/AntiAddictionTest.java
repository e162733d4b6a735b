/*
 * Robolectric tests of the anti-addiction flow against the SdkTestBase test server. One test
 * checks that a fresh visitor login polls with status 0, that a visitor limit of zero produces a
 * non-zero status and opens the alert, and that the alert's two buttons offer authentication or
 * log out. The other checks that closing the minors' dialog logs out. Each test logs in with a new
 * account and records the logout callback's result code.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.addiction.AntiAddictionDialog;
import com.ixtalor.paysdk.bean.model.LoginUserModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AntiAddictionTest extends SdkTestBase {

    /**
     * One-element array so the callback lambda can store the code; it stays 0 until a logout
     * arrives.
     */
    private final int[] logout = new int[1];

    /**
     * Puts back the server's 3600 s visitor limit and drops the online-time callback, so later
     * tests start from the defaults.
     */
    @After
    public void resetServer() {
        server.setVisitorLimitSeconds(3600);
        XTApi.getInstance().setOnlineTimeCallback(null);
    }

    private void loginAndWatchLogout() throws Exception {
        String account = newAccount();
        login(account, server.account(account).get("password"));
        XTApi.getInstance().setLogoutCallback(r -> logout[0] = r.mResultCode);
    }

    /**
     * The worker polls again 60 s after each answer.
     */
    private static void awaitPolls(Callable<Boolean> condition) throws Exception {
        await(() -> {
            // Each check moves the main looper's clock on by 61 s, one second more than the
            // polling interval, before testing the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            return condition.call();
        });
    }

    @Test
    public void pollingReportsStatusAndTimeUpLogsOut() throws Exception {
        List<Integer> statuses = new ArrayList<>();
        XTApi.getInstance().setOnlineTimeCallback(statuses::add);
        loginAndWatchLogout();
        // The real-name alert of obtainConfiguration, which also bound the worker.
        await(() -> shadowOf(app).getNextStartedActivity() != null);
        XTApi.getInstance().getAntiAddictionWorkerConnection().restart(false);
        awaitPolls(() -> !statuses.isEmpty());
        // With the default 3600 s limit a new login is within its time: status 0 and no new
        // activity.
        assertEquals(0, (int) statuses.get(0));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // With a limit of 0 s the next poll finds the time used up, reports a non-zero status and
        // starts the alert.
        server.setVisitorLimitSeconds(0);
        XTApi.getInstance().getAntiAddictionWorkerConnection().restart(false);
        awaitPolls(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(statuses.get(statuses.size() - 1) != 0);
        AntiAddictionAlertDialog alert = startedActivity(AntiAddictionAlertDialog.class);
        // Left offers authentication, right logs out.
        view(alert, "xt_tv_left").performClick();
        await(() -> alert.getFragmentManager().findFragmentByTag("AuthenticationDialog") != null);
        view(alert, "xt_tv_right").performClick();
        await(() -> logout[0] == -5);
        // Logging out from the alert finishes it and clears the stored token.
        assertTrue(alert.isFinishing());
        assertNull(LoginUserModel.getInstance().getToken());
    }

    @Test
    public void antiAddictionDialogCloseLogsOut() throws Exception {
        loginAndWatchLogout();
        AntiAddictionDialog dialog = Robolectric.buildActivity(AntiAddictionDialog.class).setup().get();
        // Set up with no extras, the dialog still shows the text about minors.
        assertTrue(((TextView) view(dialog, "xt_tv_content")).getText().toString().contains("未成年人"));
        view(dialog, "xt_close").performClick();
        assertTrue(dialog.isFinishing());
        await(() -> logout[0] == -5);
    }
}
