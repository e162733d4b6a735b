/*
 * Covers startPay from three starting states. Without a login, the SDK shows a toast and calls
 * back -1. After a login without a real name, an AuthenticationOrderDialog appears: one button
 * reports 0 and creates no order, and the other opens the AuthenticationDialog. Once an ID is
 * submitted, each payment creates an order on the server with status "0". After the server marks
 * an order paid, patchOrder and balanceRecharge each deliver its callback with code 1, and an
 * order already delivered is not sent again.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

    /**
     * Collects each callback as "code:cpOrderId" in the order it arrives, so that assertions can
     * compare whole sequences.
     */
    private final List<String> heard = new ArrayList<>();
    private final PayCallback callback = (code, cpOrderId, msg) -> heard.add(code + ":" + cpOrderId);

    private void pay(String cpOrderId) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderId(cpOrderId);
        order.setAmount("6");
        order.setGoodsName("60钻石");
        order.setGoodsDesc("钻石");
        order.setExtend("x");
        XTApi.getInstance().startPay(activity, order, callback);
    }

    /**
     * Waits until a fragment with the tag exists (await fails after its timeout) and then returns
     * it.
     */
    private DialogFragment dialog(String tag) throws Exception {
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void click(DialogFragment dialog, String id) {
        // Searches the dialog's window through getDialog rather than the fragment view.
        dialog.getDialog().findViewById(XTInflaterUtils.getId(dialog.getActivity(), id)).performClick();
    }

    /** Logs in and waits for the real-name check that follows, so that it cannot overwrite later state. */
    private String loginWithoutRealName() throws Exception {
        String account = newAccount();
        login(account, server.account(account).get("password"));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return account;
    }

    @Test
    public void payNeedsALoginAndARealName() throws Exception {
        pay("cp1");
        // Before login, the SDK shows a toast and calls back -1.
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("-1:cp1"), heard);

        String account = loginWithoutRealName();
        pay("cp2");
        DialogFragment prompt = dialog("AuthenticationOrderDialog");
        // This button reports 0 for the pending order and leaves the server without orders.
        click(prompt, "xt_tv_sure");
        assertEquals(Arrays.asList("-1:cp1", "0:cp2"), heard);
        await(() -> activity.getFragmentManager().findFragmentByTag("AuthenticationOrderDialog") == null);
        assertTrue(server.orders(account).isEmpty());
    }

    @Test
    public void promptsLeftOpenCloseWhenTheGameIsRecreated() throws Exception {
        loginWithoutRealName();
        // A fresh game activity whose controller can recreate it; it replaces the one that the
        // base class set up.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        pay("cp1");
        click(dialog("AuthenticationOrderDialog"), "xt_tv_continue_auth");
        dialog("AuthenticationDialog");
        // After the recreation and an idle, neither prompt survives in the new activity's fragment
        // manager.
        game.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.get().getFragmentManager().findFragmentByTag("AuthenticationOrderDialog"));
        assertNull(game.get().getFragmentManager().findFragmentByTag("AuthenticationDialog"));
    }

    @Test
    public void ordersAreMadeAfterRealNameAndPaidOnesDeliveredOnce() throws Exception {
        String account = loginWithoutRealName();
        pay("cp1");
        click(dialog("AuthenticationOrderDialog"), "xt_tv_continue_auth");
        DialogFragment auth = dialog("AuthenticationDialog");
        ((TextView) auth.getDialog().findViewById(XTInflaterUtils.getId(activity, "xt_tv_name"))).setText("张三");
        ((TextView) auth.getDialog().findViewById(XTInflaterUtils.getId(activity, "xt_tv_card"))).setText(idcard(account));
        // The await waits for the stored idcard to fill. The cp1 payment that led to the prompt
        // gets no callback.
        click(auth, "xt_tv_confirm_submit");
        await(() -> !LoginUserModel.getInstance().getIdcard().isEmpty());
        assertTrue(heard.isEmpty());

        pay("cp2");
        pay("cp3");
        // Both orders report 0, possibly in either order, hence containsAll.
        await(() -> heard.size() == 2);
        assertTrue(heard.containsAll(Arrays.asList("0:cp2", "0:cp3")));
        List<Map<String, String>> orders = server.orders(account);
        assertEquals(2, orders.size());
        assertEquals("0", orders.get(0).get("status"));

        heard.clear();
        // The list is cleared first, so every entry that follows is a delivery of a paid order.
        server.markPaid(orders.get(0).get("order_id"));
        XTApi.getInstance().patchOrder(callback);
        await(() -> heard.size() == 1);
        server.markPaid(orders.get(1).get("order_id"));
        // Only the second order is newly paid by now. The final list holds each cp order id
        // exactly once, which shows the first order was not delivered twice.
        XTApi.getInstance().balanceRecharge(callback);
        await(() -> heard.size() > 1);
        assertEquals(Arrays.asList("1:" + orders.get(0).get("cp_order_id"), "1:" + orders.get(1).get("cp_order_id")), heard);
    }
}
