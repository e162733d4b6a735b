/*
 * Drives XTApi's logout and exit dialog against the server that SdkTestBase starts, and checks the
 * result code given to each callback, the stored token and the saved auto-login account. Each test
 * signs in a fresh account first. The shared one-slot code array is cleared before every request,
 * so that await can tell when a callback has run. Failure is forced by pointing the static
 * NetRequestURL.logout at a closed port, and the finally block restores it so the change cannot
 * reach later tests.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.utils.ConfigUtils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LogoutTest extends SdkTestBase {

    /**
     * One-slot holder that the lambdas below can write to, because they may capture only
     * effectively final variables; null means no callback has arrived yet.
     */
    private final Integer[] code = new Integer[1];

    /**
     * Logs a new account in with the password the server holds for it, and returns the token the
     * SDK stored so that later checks can compare against it.
     */
    private String signIn() throws Exception {
        String account = newAccount();
        login(account, server.account(account).get("password"));
        return LoginUserModel.getInstance().getToken();
    }

    private void logout() throws Exception {
        // Cleared first, so a code left over from an earlier call cannot satisfy the await.
        code[0] = null;
        XTApi.getInstance().logout(r -> code[0] = r.mResultCode);
        await(() -> code[0] != null);
    }

    /** Opens the exit dialog and taps one of its buttons. */
    private DialogFragment exitDialog(String button) {
        code[0] = null;
        XTApi.getInstance().exitDialog(activity, c -> code[0] = c);
        // The first idle lets the dialog fragment commit so that findFragmentByTag can find it;
        // the second runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast and getView assume that a dialog tagged ConfirmDialog is showing; if it is not,
        // the test fails here with an exception.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ConfirmDialog");
        dialog.getView().findViewById(XTInflaterUtils.getId(activity, button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        signIn();
        assertFalse(new ConfigUtils(app).getString("auto_login_account").isEmpty());
        logout();
        // A successful logout reports -5, clears the token and empties the auto-login account.
        assertEquals(-5, (int) code[0]);
        assertNull(LoginUserModel.getInstance().getToken());
        assertEquals("", new ConfigUtils(app).getString("auto_login_account"));

        code[0] = null;
        // With nobody logged in, the SDK shows a toast and never calls back, so the looper is
        // idled once instead of awaited.
        XTApi.getInstance().logout(r -> code[0] = r.mResultCode);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertNull(code[0]);
    }

    @Test
    public void closingTheGameTakesTheSessionOffline() throws Exception {
        String account = newAccount();
        login(account, server.account(account).get("password"));
        assertTrue(server.online(account));
        // Destroying the SDK must end the session on the server, and await polls until the server
        // no longer lists the account as online.
        XTApi.getInstance().onDestroy();
        await(() -> !server.online(account));
    }

    @Test
    public void failedLogoutKeepsTheSession() throws Exception {
        String token = signIn();
        String url = NetRequestURL.logout;
        NetRequestURL.logout = closedUrl("logout");
        try {
            logout();
            // The failed request reports -6, and confirming the exit dialog against the same
            // endpoint reports -2.
            assertEquals(-6, (int) code[0]);
            exitDialog("xt_tv_confirm");
            await(() -> code[0] != null);
            assertEquals(-2, (int) code[0]);
        } finally {
            NetRequestURL.logout = url;
        }
        // Neither failure may clear the token or the auto-login account.
        assertEquals(token, LoginUserModel.getInstance().getToken());
        assertFalse(new ConfigUtils(app).getString("auto_login_account").isEmpty());
    }

    @Test
    public void exitDialogCancelsOrLogsOut() throws Exception {
        signIn();
        DialogFragment dialog = exitDialog("xt_tv_cancel");
        // Cancel removes the dialog without sending any code.
        assertFalse(dialog.isAdded());
        assertNull(code[0]);

        exitDialog("xt_tv_confirm");
        await(() -> code[0] != null);
        assertEquals(-1, (int) code[0]);
        assertNull(LoginUserModel.getInstance().getToken());

        // When nobody is logged in, confirm reports -1 within the looper idles that exitDialog
        // runs, with no await.
        exitDialog("xt_tv_confirm");
        assertEquals(-1, (int) code[0]);
    }
}
