/*
 * A single Robolectric test that logs in, then removes the session token on the server so the
 * following real-name submission is refused as expired. Confirming the resulting alert must log
 * the user out. The logout callback gets -5, the stored token is cleared and the anti-addiction
 * activity finishes.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.widget.TextView;

import com.ixtalor.paysdk.addiction.AntiAddictionAlertDialog;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TokenExpiryTest extends SdkTestBase {

    @Test
    public void expiredTokenConfirmLogsOut() throws Exception {
        String account = newAccount();
        login(account, server.account(account).get("password"));
        // A one-element array lets the lambda hand the result code back to the test.
        final int[] code = new int[1];
        XTApi.getInstance().setLogoutCallback(r -> code[0] = r.mResultCode);
        // Dropping the token on the server makes any later request that carries it fail.
        server.expireToken(LoginUserModel.getInstance().getToken());

        // The real-name prompt that follows login; its authentication is refused with 1001.
        AntiAddictionAlertDialog alert = startedActivity(AntiAddictionAlertDialog.class);
        // The right button opens the authentication form on the alert activity's fragment manager,
        // and await polls until it is attached.
        view(alert, "xt_tv_right").performClick();
        await(() -> alert.getFragmentManager().findFragmentByTag("AuthenticationDialog") != null);
        DialogFragment auth = (DialogFragment) alert.getFragmentManager().findFragmentByTag("AuthenticationDialog");
        ((TextView) auth.getView().findViewById(XTInflaterUtils.getId(alert, "xt_tv_name"))).setText("张三");
        ((TextView) auth.getView().findViewById(XTInflaterUtils.getId(alert, "xt_tv_card"))).setText("11010519491231002X");
        auth.getView().findViewById(XTInflaterUtils.getId(alert, "xt_tv_confirm_submit")).performClick();
        // The refusal surfaces as a plain AlertDialog, whose confirm button is found by the SDK's
        // resource name against the alert activity.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(XTInflaterUtils.getId(alert, "xt_alert_dialog_tv_confirm_submit")).performClick();
        assertEquals(-5, code[0]);
        assertNull(LoginUserModel.getInstance().getToken());
        assertTrue(alert.isFinishing());
    }
}
