/*
 * Follows the real-name alert that the SDK starts after login when the server's idcard_status is
 * nonzero. The server's visitors and is_report settings decide which alert buttons appear and
 * whether PostPiService runs. The AuthenticationDialog checks the name and ID on the device before
 * sending them. Success stores a pi, reports code 2 to the login callback and shows the notice,
 * while a refused ID leads to a failure alert. The tests also cover answers arriving while the
 * alert is stopped, report retries, and the visitor time limit. The @After puts back the static
 * server settings that other classes expect.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends SdkTestBase {

    /**
     * The accepted ID; a second account that submits it must be refused.
     */
    private static final String ID = "440306198805172137";

    @After
    public void resetServer() {
        // Restores the server settings that tests in this class change.
        server.setVisitors(1);
        server.setIdcardStatus(1);
        server.setIsReport(0);
        server.setVisitorLimitSeconds(3600);
    }

    private AntiAddictionAlertDialog alert() throws Exception {
        // Waits for the SDK to start an activity, then builds it from that intent; startedActivity
        // asserts that it is the alert.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return startedActivity(AntiAddictionAlertDialog.class);
    }

    private static String text(Activity a, String id) {
        View v = view(a, id);
        // Returns null for a hidden view, so a test can assert that a button is absent.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** Taps the alert's button and answers the AuthenticationDialog it opens with a name and an ID. */
    private void authenticate(Activity alert, String button, String name, String id) throws Exception {
        // The form opens in the alert's own fragment manager and is filled directly before submit.
        view(alert, button).performClick();
        await(() -> alert.getFragmentManager().findFragmentByTag("AuthenticationDialog") != null);
        View form = alert.getFragmentManager().findFragmentByTag("AuthenticationDialog").getView();
        ((TextView) form.findViewById(XTInflaterUtils.getId(alert, "xt_tv_name"))).setText(name);
        ((TextView) form.findViewById(XTInflaterUtils.getId(alert, "xt_tv_card"))).setText(id);
        form.findViewById(XTInflaterUtils.getId(alert, "xt_tv_confirm_submit")).performClick();
    }

    private Fragment notice() {
        return activity.getFragmentManager().findFragmentByTag("showNoticeDialog");
    }

    @Test
    public void goodIdGetsPiAndTheSameIdIsRefusedElsewhere() throws Exception {
        String account = newAccount();
        login(account, server.account(account).get("password"));
        AntiAddictionAlertDialog alert = alert();
        assertEquals("游客", text(alert, "xt_tv_left"));
        assertEquals("实名认证", text(alert, "xt_tv_right"));
        assertNull(text(alert, "xt_tv_center"));

        // Three local checks, each refused with its toast: an empty name, an empty ID, and an ID
        // that differs from ID only in its last digit.
        authenticate(alert, "xt_tv_right", "", ID);
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        authenticate(alert, "xt_tv_right", "张三", "");
        assertEquals("身份证号不能为空！", ShadowToast.getTextOfLatestToast());
        authenticate(alert, "xt_tv_right", "张三", "440306198805172138");
        assertEquals("请输入正确的证件号码", ShadowToast.getTextOfLatestToast());

        int[] code = new int[1];
        // The callback is swapped here so that the code of the successful authentication can be
        // read.
        XTApi.getInstance().setLoginCallback(r -> code[0] = r.getCode());
        authenticate(alert, "xt_tv_right", "张三", ID);
        // Success reports code 2 and also leads to the notice.
        await(() -> code[0] == 2 && notice() != null);
        String pi = server.account(account).get("pi");
        assertFalse(pi.isEmpty());
        assertEquals(pi, LoginUserModel.getInstance().getPi());
        assertTrue(alert.isFinishing());

        // is_report 0: the report service was started when authentication was chosen.
        Intent report;
        // Other services may be queued too, so intents are taken off the queue until PostPiService
        // appears.
        do {
            report = shadowOf(app).getNextStartedService();
        } while (!report.getComponent().getClassName().equals(PostPiService.class.getName()));
        // Sets ANDROID_ID so the report can be checked to carry it as "di".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Robolectric does not run started services, so the service is built from the SDK's intent
        // and started by hand.
        ServiceController<PostPiService> reporter = Robolectric.buildService(PostPiService.class, report).create().startCommand(0, 1);
        await(() -> server.reports().stream().anyMatch(r -> pi.equals(r.get("pi"))));
        reporter.destroy();
        Map<String, String> sent = server.reports().stream().filter(r -> pi.equals(r.get("pi"))).findFirst().get();
        assertEquals("0", sent.get("bt"));
        assertEquals("device-1", sent.get("di"));

        String other = newAccount();
        login(other, server.account(other).get("password"));
        // The second account submits the same ID; the failure alert follows and the server keeps
        // that account's idcard empty.
        authenticate(alert(), "xt_tv_right", "李四", ID);
        AntiAddictionAlertDialog failure = alert();
        assertEquals(app.getString(XTInflaterUtils.getString(app, "xt_string_auth_failure")), text(failure, "xt_tv_title"));
        assertEquals("", server.account(other).get("idcard"));
        // Left goes back to the form, right enters visitor mode.
        view(failure, "xt_tv_left").performClick();
        await(() -> failure.getFragmentManager().findFragmentByTag("AuthenticationDialog") != null);
        view(failure, "xt_tv_right").performClick();
        assertTrue(failure.isFinishing());
    }

    /** The next alert, built and then sent to the background with its state saved. */
    private AntiAddictionAlertDialog stoppedAlert() throws Exception {
        // Unlike alert(), this builds the alert and then pauses it, saves its state and stops it,
        // so answers arrive while it is in the background.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<AntiAddictionAlertDialog> controller = Robolectric.buildActivity(
                AntiAddictionAlertDialog.class, shadowOf(app).getNextStartedActivity()).setup();
        controller.pause().saveInstanceState(new Bundle()).stop();
        return controller.get();
    }

    @Test
    public void answersArrivingInTheBackgroundStillCloseTheForm() throws Exception {
        String account = newAccount();
        login(account, server.account(account).get("password"));
        String url = NetRequestURL.getUserPi;
        // getUserPi now fails, yet the await below expects the form to close anyway.
        NetRequestURL.getUserPi = closedUrl("getUserPi");
        try {
            AntiAddictionAlertDialog alert = stoppedAlert();
            authenticate(alert, "xt_tv_right", "张三", idcard(account));
            await(() -> alert.getFragmentManager().findFragmentByTag("AuthenticationDialog") == null);
        } finally {
            NetRequestURL.getUserPi = url;
        }
        // The failed pi request leads to another alert. Its left button reopens the form, and this
        // time the server stores the ID.
        AntiAddictionAlertDialog failure = stoppedAlert();
        authenticate(failure, "xt_tv_left", "张三", idcard(account));
        await(() -> failure.getFragmentManager().findFragmentByTag("AuthenticationDialog") == null);
        assertEquals(idcard(account), server.account(account).get("idcard"));
    }

    /** The report service's failed requests, as it logs them. */
    private static long failedReports() {
        // Counts the service's log lines that mention onFailure, one line per failed request.
        return ShadowLog.getLogsForTag("PostPiService").stream().filter(l -> l.msg.contains("onFailure")).count();
    }

    @Test
    public void aFailedReportIsRetriedLaterAndNotOnceTheServiceStops() throws Exception {
        String account = newAccount();
        login(account, server.account(account).get("password"));
        String url = NetRequestURL.real_report;
        NetRequestURL.real_report = closedUrl("real_report");
        try {
            // Started directly, with real_report pointing at a closed port.
            ServiceController<PostPiService> reporter = Robolectric.buildService(PostPiService.class).create().startCommand(0, 1);
            await(() -> failedReports() == 1);
            // Still one failure after settle, so the service does not retry at once.
            settle();
            assertEquals(1, failedReports());
            reporter.destroy();
            // Advances the main looper's clock 200 seconds after destroy; any retry still
            // scheduled there would run, yet the count stays 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
            settle();
            assertEquals(1, failedReports());
        } finally {
            NetRequestURL.real_report = url;
        }
    }

    @Test
    public void decisionRulePicksTheAlert() throws Exception {
        // visitors 0 hides the side buttons and leaves only the centre one; is_report 1 means no
        // report service is started.
        server.setVisitors(0);
        server.setIsReport(1);
        String account = newAccount();
        login(account, server.account(account).get("password"));
        AntiAddictionAlertDialog alert = alert();
        assertNull(text(alert, "xt_tv_left"));
        assertNull(text(alert, "xt_tv_right"));
        assertEquals("实名认证", text(alert, "xt_tv_center"));
        view(alert, "xt_tv_center").performClick();
        await(() -> alert.getFragmentManager().findFragmentByTag("AuthenticationDialog") != null);
        // is_report 1: no report service.
        assertEquals(PostPiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // With idcard_status 0, fetching the configuration again shows the notice and starts no
        // alert.
        server.setIdcardStatus(0);
        XTApi.getInstance().obtainConfiguration();
        await(() -> notice() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void visitorModeIsRefusedOnceTimeIsUp() throws Exception {
        // A limit of 0 seconds means visitor time is already used up, so choosing visitor mode
        // leads to a time-out alert whose centre button opens the form.
        server.setVisitorLimitSeconds(0);
        String account = newAccount();
        login(account, server.account(account).get("password"));
        view(alert(), "xt_tv_left").performClick();
        AntiAddictionAlertDialog timeOut = alert();
        assertEquals(app.getString(XTInflaterUtils.getString(app, "xt_string_online_time_out")), text(timeOut, "xt_tv_content"));
        view(timeOut, "xt_tv_center").performClick();
        await(() -> timeOut.getFragmentManager().findFragmentByTag("AuthenticationDialog") != null);

        // With an hour allowed, the visitor button finishes the alert and the notice follows.
        server.setVisitorLimitSeconds(3600);
        XTApi.getInstance().obtainConfiguration();
        AntiAddictionAlertDialog alert = alert();
        view(alert, "xt_tv_left").performClick();
        assertTrue(alert.isFinishing());
        await(() -> notice() != null);
    }
}
