/*
 * Logs in, puts one order on the server by posting to createOrder directly, and opens
 * MenuActivity. It checks the masked account name and phone, the unpaid wallet row, and the
 * nickname check and creation in the add-sub-account dialog. It then checks that recreating the
 * menu drops an open dialog, and that logout finishes the menu and later clears the token.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalor.paysdk.activity.MenuActivity;
import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;

public class PersonalCenterTest extends SdkTestBase {

    /**
     * Resolves the id through the view's own context, so the same helper works for activity
     * screens and list rows.
     */
    private static String text(View parent, String id) {
        return ((TextView) parent.findViewById(XTInflaterUtils.getId(parent.getContext(), id)))
                .getText().toString();
    }

    /** An order on the server, sent as the SDK sends one. */
    private void order(String account) throws Exception {
        // The token and uid come from the models that login fills, so this must run after login.
        Map<String, String> params = new HashMap<>();
        params.put("token", LoginUserModel.getInstance().getToken());
        params.put("uid", LoginSubUserModel.getInstance().getUid());
        params.put("cp_order_id", "cp1");
        params.put("amount", "6");
        params.put("goods_name", "60钻石");
        // The callback ignores the answer; awaiting the server's order list is what shows that the
        // request has landed.
        HttpCom.POST(NetRequestURL.createOrder, new NetWorkCallback() {
            public void onSuccess(String result, String tag) {
            }

            public void onFailure(String result, String tag) {
            }

            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, params, "createOrder");
        await(() -> !server.orders(account).isEmpty());
    }

    @Test
    public void theMenuShowsTheUserAndWalletAddsSubAccountsAndLogsOut() throws Exception {
        String account = newAccount();
        String mobile = server.account(account).get("mobile");
        login(account, server.account(account).get("password"));
        order(account);

        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        View screen = menu.getWindow().getDecorView();
        // The first character is kept and every later one becomes '*': "player3" is expected as
        // "p******".
        assertEquals(account.charAt(0) + account.substring(1).replaceAll(".", "*"), text(screen, "xt_tv_name"));
        // newAccount gives 11-digit numbers ending in the account count modulo 10, so for account
        // 3, "13900000003".substring(9) is "03" and the expected text is "139******03".
        assertEquals("139******" + mobile.substring(9), text(screen, "xt_tv_phone"));
        ListView wallet = view(menu, "xt_lv_wallet");
        ListAdapter rows = wallet.getAdapter();
        // The adapter fills asynchronously, so await until it has the one row.
        await(() -> rows.getCount() == 1);
        View row = rows.getView(0, null, wallet);
        assertEquals("60钻石", text(row, "xt_tv_type"));
        assertEquals("6", text(row, "xt_tv_amount"));
        assertEquals("未支付", text(row, "xt_tv_mode"));

        view(menu, "xt_tv_add_sub_account").performClick();
        await(() -> menu.getFragmentManager().findFragmentByTag("AddSubAccountDialog") != null);
        View dialog = ((DialogFragment) menu.getFragmentManager().findFragmentByTag("AddSubAccountDialog")).getView();
        View submit = dialog.findViewById(XTInflaterUtils.getId(menu, "xt_tv_submit"));
        EditText nickname = dialog.findViewById(XTInflaterUtils.getId(menu, "xt_et_nickname"));
        // A nickname of only spaces is refused with a toast, and the dialog stays open.
        nickname.setText("  ");
        submit.performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        nickname.setText("小号二");
        submit.performClick();
        await(() -> menu.getFragmentManager().findFragmentByTag("AddSubAccountDialog") == null);
        // The server lists the main account's own name first, followed by the new sub-account.
        assertEquals(Arrays.asList(account, "小号二"), server.subUsers(account));

        // Recreated, the menu comes back without a dialog left open, its callback being gone.
        view(menu, "xt_tv_add_sub_account").performClick();
        await(() -> menu.getFragmentManager().findFragmentByTag("AddSubAccountDialog") != null);
        // Recreating the menu while the dialog is open must not bring the dialog back.
        controller.recreate();
        MenuActivity again = controller.get();
        await(() -> again.getFragmentManager().findFragmentByTag("AddSubAccountDialog") == null);

        view(again, "xt_tv_logout").performClick();
        // The menu finishes at once, but the token clears only after the looper runs.
        assertTrue(again.isFinishing());
        await(() -> LoginUserModel.getInstance().getToken() == null);
    }
}
