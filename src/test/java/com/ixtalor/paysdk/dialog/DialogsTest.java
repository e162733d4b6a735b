/*
 * Robolectric tests for three SDK dialog fragments shown on one activity. The first covers the
 * custom dialog, whose button type picks the visible buttons and whose clicks reach the listeners.
 * The second covers the non-compulsory confirm dialog, with a confirm button and a button that
 * dismisses it. The third covers the phone register dialog's send-code callback. Clicks land in
 * the shared clicks list, and restored recreates the activity to check that these dialogs do not
 * come back after recreation.
 */
package com.ixtalor.paysdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * The controller is kept so restored can recreate the activity; the activity field keeps the
     * first instance, which the helpers go on using for resource lookups.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list. Comparing
     * its toString checks the order of the clicks as well as their number.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Looks a view up by resource name inside the dialog's own layout.
     */
    private View view(DialogFragment dialog, String id) {
        return dialog.getView().findViewById(XTInflaterUtils.getId(activity, id));
    }

    /** Recreates the activity, as a rotation does, and tells whether the dialog came back. */
    private boolean restored(String tag) {
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, controller.get() returns the new activity, whose fragment manager holds
        // any restored fragments.
        return controller.get().getFragmentManager().findFragmentByTag(tag) != null;
    }

    /** The label of a visible button or text, null when hidden. */
    private String text(DialogFragment dialog, String id) {
        View v = view(dialog, id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Sets all three button labels whatever the type, so the tests can see which ones the type
     * hides. The tag "custom" plus the type number lets two of these dialogs be shown at the same
     * time.
     */
    private AuthenticationCustomDialog custom(int type) {
        Bundle args = new Bundle();
        args.putInt(AuthenticationCustomDialog.EXTRA_BUTTON_TYPE, type);
        args.putString(AuthenticationCustomDialog.EXTRA_TITLE, "标题" + type);
        args.putString(AuthenticationCustomDialog.EXTRA_MESSAGE, "内容");
        args.putString(AuthenticationCustomDialog.EXTRA_LEFT_BUTTON, "左");
        args.putString(AuthenticationCustomDialog.EXTRA_CENTER_BUTTON, "中");
        args.putString(AuthenticationCustomDialog.EXTRA_RIGHT_BUTTON, "右");
        AuthenticationCustomDialog dialog = new AuthenticationCustomDialog();
        dialog.setArguments(args);
        dialog.setLeftListener(v -> clicks.add("left"));
        dialog.setCenterListener(v -> clicks.add("center"));
        dialog.setRightListener(v -> clicks.add("right"));
        dialog.showDialog(activity.getFragmentManager(), "custom" + type);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void customDialogShowsArgumentsAndForwardsClicks() {
        // TYPE_BUTTON_2 shows the left and right buttons and hides the center one. The title
        // carries the type number, which is 2 here.
        AuthenticationCustomDialog two = custom(AuthenticationCustomDialog.TYPE_BUTTON_2);
        assertEquals("标题2", text(two, "xt_tv_title"));
        assertEquals("内容", text(two, "xt_tv_content"));
        assertEquals("左", text(two, "xt_tv_left"));
        assertEquals("右", text(two, "xt_tv_right"));
        assertNull(text(two, "xt_tv_center"));
        view(two, "xt_tv_left").performClick();
        view(two, "xt_tv_right").performClick();

        AuthenticationCustomDialog one = custom(AuthenticationCustomDialog.TYPE_BUTTON_1);
        assertEquals("中", text(one, "xt_tv_center"));
        assertNull(text(one, "xt_tv_left"));
        assertNull(text(one, "xt_tv_right"));
        view(one, "xt_tv_center").performClick();
        // Clicks from both dialogs, in order: left and right from the two-button dialog, then
        // center from the one-button dialog.
        assertEquals("[left, right, center]", clicks.toString());
        // A button click forwards to its listener but does not close the dialog.
        assertTrue(one.getDialog().isShowing());
    }

    @Test
    public void nonCompulsoryConfirmDialogForwardsConfirmAndDismissesOnTheOther() {
        AuthenticationNonCompulsoryConfirmDialog dialog = new AuthenticationNonCompulsoryConfirmDialog.Builder()
                .setTtile("温馨提示").setContent("建议完成实名认证")
                .setOnConfirmListener(v -> clicks.add("confirm"))
                .show(activity, activity.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("温馨提示", text(dialog, "xt_tv_title"));
        assertEquals("建议完成实名认证", text(dialog, "xt_tv_content"));
        // Confirm calls the listener but leaves the dialog added. The other button dismisses it
        // without calling any listener, so the list still holds one click.
        view(dialog, "xt_tv_confirm_submit").performClick();
        assertEquals("[confirm]", clicks.toString());
        assertTrue(dialog.isAdded());
        view(dialog, "xt_tv_non_confirm_submit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertEquals(1, clicks.size());

        // Restored without its listener, a dialog left open closes itself.
        new AuthenticationNonCompulsoryConfirmDialog.Builder().show(activity, activity.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // The builder shows this dialog under the tag "AuthenticationConfirmDialog", which is the
        // tag looked up after recreation.
        assertFalse(restored("AuthenticationConfirmDialog"));
    }

    @Test
    public void phoneRegisterDialogSendsItsTypeAndNeedsNoBackListener() {
        List<String> types = new ArrayList<>();
        PhoneRegisterDialog dialog = new PhoneRegisterDialog.Builder().setType("register").setAccount("player1")
                .setGetVerificationCodeClick((account, telephone, sendView, type) -> types.add(type))
                .show(activity, activity.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) view(dialog, "xt_et_account")).setText("13800138000");
        view(dialog, "xt_tv_send").performClick();
        assertEquals("[register]", types.toString());
        // With no back listener set, tapping back leaves the dialog in place instead of failing.
        view(dialog, "xt_tv_back").performClick();
        assertTrue(dialog.isAdded());
        // Like the confirm dialog, it does not return once the activity is recreated.
        assertFalse(restored("PhoneRegisterDialog"));
    }
}
