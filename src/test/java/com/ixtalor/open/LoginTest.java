/*
 * Robolectric tests of the login screens against the SdkTestBase test server: a password login
 * reaching the callback with code 1, local validation and a server refusal shown as toasts, phone
 * registration using the SMS code the server recorded, and a repeat login from the saved account
 * without the form. The callback's last result is held in a one-element array written by the
 * lambda. Several tests wait for the real-name activity a login starts before checking the result.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.EditText;

import com.ixtalor.paysdk.activity.TransparencyActivity;
import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.bean.LoginUser;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    private final XTUserResult[] result = new XTUserResult[1];

    /**
     * The style picks the screen: the tests use 1 for the account form and 0 for the saved-account
     * path, which has no account field.
     */
    private TransparencyActivity openScreen(int style) {
        XTApi.getInstance().login(r -> result[0] = r, style);
        return startedActivity(TransparencyActivity.class);
    }

    @Test
    public void passwordLoginReachesTheCallback() throws Exception {
        String account = newAccount();
        XTUserResult result = login(account, server.account(account).get("password"));
        assertEquals(1, result.getCode());
        // The callback's token is the sub-user model's, while the main user model holds its own
        // non-empty token.
        assertEquals(LoginSubUserModel.getInstance().getToken(), result.getToken());
        assertNotNull(result.getUid());
        assertTrue(!LoginUserModel.getInstance().getToken().isEmpty());
    }

    @Test
    public void formRefusesEmptyFieldAndShowsServerRefusal() throws Exception {
        TransparencyActivity screen = openScreen(1);
        ((EditText) view(screen, "xt_et_account")).setText(newAccount());
        // Only the account is filled in, so the click is refused with a toast.
        view(screen, "xt_tv_login").performClick();
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view(screen, "xt_et_password")).setText("wrong");
        view(screen, "xt_tv_login").performClick();
        // A wrong password reaches the server, whose refusal text becomes the toast; the callback
        // stays unset and no token is stored.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(result[0]);
        assertNull(LoginUserModel.getInstance().getToken());
    }

    @Test
    public void phoneRegisterSignsIn() throws Exception {
        TransparencyActivity screen = openScreen(1);
        view(screen, "xt_tv_phone_register").performClick();
        DialogFragment dialog = phoneDialog(screen);
        // Back closes the dialog, which the test waits to see removed before opening it again.
        dialog.getView().findViewById(XTInflaterUtils.getId(screen, "xt_tv_back")).performClick();
        await(() -> screen.getFragmentManager().findFragmentByTag("PhoneRegisterDialog") == null);

        view(screen, "xt_tv_phone_register").performClick();
        dialog = phoneDialog(screen);
        // Math.random() * 899999 truncates to 0..899998, so the suffix runs from 100000 to 999998
        // and the number has 11 digits starting 13, matching isMobileNO's pattern; the random part
        // keeps registrations apart between runs.
        String phone = "13800" + (100000 + (int) (Math.random() * 899999));
        ((EditText) dialog.getView().findViewById(XTInflaterUtils.getId(screen, "xt_et_account"))).setText(phone);
        dialog.getView().findViewById(XTInflaterUtils.getId(screen, "xt_tv_send")).performClick();
        // The test server records the code it sends, and the test types that code in.
        await(() -> server.smsCode(phone) != null);
        ((EditText) dialog.getView().findViewById(XTInflaterUtils.getId(screen, "xt_et_code"))).setText(server.smsCode(phone));
        dialog.getView().findViewById(XTInflaterUtils.getId(screen, "xt_tv_next")).performClick();
        awaitRealNameCheck();
        assertEquals(1, result[0].getCode());
        // The registered account's username is the phone number itself.
        assertEquals(phone, LoginUserModel.getInstance().getUsername());
    }

    /** Waits for the login and the real-name prompt that follows it. */
    private void awaitRealNameCheck() throws Exception {
        await(() -> result[0] != null && shadowOf(app).peekNextStartedActivity() != null);
    }

    private static DialogFragment phoneDialog(TransparencyActivity screen) {
        // Idling lets the pending fragment transaction commit, so findFragmentByTag can find the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag("PhoneRegisterDialog");
    }

    @Test
    public void savedAccountSignsInAgainWithoutTheForm() throws Exception {
        // The line status is static: start from offline so that the login reports the change
        // through the running report service.
        PostPiService.getInstance().setLineStatus(PostPiService.LINE_DOWN);
        // create() runs only the service's onCreate, which is enough for it to pick up line
        // changes here.
        ServiceController<PostPiService> reporter = Robolectric.buildService(PostPiService.class).create();
        String account = newAccount();
        String password = server.account(account).get("password");
        login(account, password);
        ConfigUtils config = new ConfigUtils(app);
        // A successful login keeps the account and its password in the SDK config under user_name
        // and password.
        assertEquals(account, config.getString("user_name"));
        assertEquals(password, config.getString("password"));
        // Waits for a report that names the account and carries bt "0".
        await(() -> server.reports().stream().anyMatch(r -> account.equals(r.get("username")) && "0".equals(r.get("bt"))));
        // Once the service is stopped, a change is no longer reported.
        reporter.destroy();
        // The report count is taken before another LINE_DOWN; after settling it must not have
        // grown.
        int reports = server.reports().size();
        PostPiService.getInstance().setLineStatus(PostPiService.LINE_DOWN);
        settle();
        assertEquals(reports, server.reports().size());
        // The login also attached the floating ball and started the anti-addiction alert.
        assertTrue(XTApi.getInstance().getFloatingBall().getView().isAttachedToWindow());
        startedActivity(AntiAddictionAlertDialog.class);
        // Clearing both user models signs the app out while the saved config stays, so style 0
        // logs in again from it without showing the form.
        LoginUserModel.getInstance().clearUserLoginInfo(app);
        LoginSubUserModel.getInstance().loginUser = new LoginUser();
        TransparencyActivity screen = openScreen(0);
        assertNull(view(screen, "xt_et_account"));
        awaitRealNameCheck();
        assertEquals(1, result[0].getCode());
        assertEquals(account, LoginUserModel.getInstance().getUsername());
    }
}
