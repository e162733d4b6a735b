/*
 * Robolectric tests that drive SDK start-up through XTApi.onCreate on a plain activity. The first
 * test checks that a permission prompt holds back initialisation: the prompt's confirm button
 * stays disabled until the privacy policy is confirmed, and the update dialog appears only after
 * every permission is granted. The second test checks that start-up uploads a pending crash log
 * and shows the update dialog only when the server's version is newer than the app's. Both tests
 * use the inherited app, server and await. Both idle the main looper after each step so that
 * posted work has run before the next assertion.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.paysdk.common.Constant;
import com.ixtalor.paysdk.dialog.PermissionsPromptDialog;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends SdkTestBase {

    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    @Test
    public void promptGatesInitUntilPermissionsAreGranted() throws Exception {
        // Every permission in Constant.PERMISSION starts out denied, so the prompt looked up below
        // is expected to be shown on start-up.
        shadowOf(app).denyPermissions(Constant.PERMISSION);
        // a game whose label is plain text, not a resource
        app.getApplicationInfo().labelRes = 0;
        app.getApplicationInfo().nonLocalizedLabel = "演示游戏";
        Activity game = startGame();
        PermissionsPromptDialog prompt = (PermissionsPromptDialog) game.getFragmentManager()
                .findFragmentByTag("PermissionsPromptDialog");
        // The prompt title must show the application label set above.
        assertEquals("演示游戏", ((TextView) prompt.getView().findViewById(
                XTInflaterUtils.getId(game, "xt_permissions_prompt_title"))).getText().toString());
        View confirm = prompt.getView().findViewById(XTInflaterUtils.getId(game, "xt_permissions_prompt_confirm"));
        // Ticking the checkbox alone is not enough: the confirm button stays neither clickable nor
        // selected until the privacy policy dialog, opened from the policy link, is confirmed.
        tap(prompt, "xt_privacy_policy_check");
        assertFalse(confirm.isClickable() || confirm.isSelected());
        tap(prompt, "xt_privacy_policy");
        // The policy dialog is a child fragment of the prompt, tagged "privacy_policy". Confirming
        // it is what enables the prompt's confirm button.
        tap((DialogFragment) prompt.getChildFragmentManager().findFragmentByTag("privacy_policy"), "xt_tv_confirm");
        assertTrue(confirm.isClickable() && confirm.isSelected());

        tap(prompt, "xt_permissions_prompt_confirm");
        // Confirming starts the platform's permission request activity. The names in its extra
        // must equal Constant.PERMISSION, in the same order.
        assertArrayEquals(Constant.PERMISSION, shadowOf(app).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // Results are fed in by hand with request code 2000. An all-denied answer must leave a
        // rationale dialog as a child fragment once the looper has run.
        prompt.onRequestPermissionsResult(2000, Constant.PERMISSION, new int[]{DENIED, DENIED, DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(prompt.getChildFragmentManager().findFragmentByTag("RationaleDialogFragment"));

        // An all-granted answer lets initialisation go on, which shows as the update dialog on the
        // game's fragment manager while the prompt removes itself.
        prompt.onRequestPermissionsResult(2000, Constant.PERMISSION, new int[]{GRANTED, GRANTED, GRANTED});
        await(() -> game.getFragmentManager().findFragmentByTag("UpdateDialog") != null);
        assertNull(game.getFragmentManager().findFragmentByTag("PermissionsPromptDialog"));
    }

    @Test
    public void initUploadsCrashLogAndOffersNewerVersion() throws Exception {
        // The crash log lives under external storage, which Robolectric is told to report as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(Environment.getExternalStorageDirectory(), "Crash/xtsdkcrash/crash_log.txt");
        assertTrue(log.getParentFile().mkdirs() || log.getParentFile().isDirectory());
        // nanoTime makes the content unique, so the content check below ties the upload to this
        // very file.
        String trace = "java.lang.IllegalStateException at " + System.nanoTime();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write(trace.getBytes(StandardCharsets.UTF_8));
        }
        // Equal server and app versions, so no update should be offered on this first start.
        server.setNewestVersion("1.0.0");
        setVersionName("1.0.0");
        Activity current = startGame();
        // Start-up work is asynchronous, so await polls until the log file is gone and the update
        // callback has logged its no-update message.
        await(() -> !log.exists() && ShadowLog.getLogsForTag("UpdateInfoCallback").stream()
                .anyMatch(item -> item.msg.equals("无需更新")));
        // Uploads accumulate on the shared server, so only the newest one is checked.
        Map<String, String> upload = server.crashUploads().get(server.crashUploads().size() - 1);
        assertEquals("crash_log.txt", upload.get("file_name"));
        assertEquals(trace, upload.get("content"));
        assertNull(current.getFragmentManager().findFragmentByTag("UpdateDialog"));

        // The app now reports 0.9.9 against the server's 1.0.0, so a second start must show the
        // update dialog.
        setVersionName("0.9.9");
        Activity old = startGame();
        await(() -> old.getFragmentManager().findFragmentByTag("UpdateDialog") != null);
    }

    /**
     * Runs a fresh activity through its whole setup cycle, hands it to XTApi.onCreate, then idles
     * the main looper so dialogs posted during start-up are attached before callers look them up.
     */
    private Activity startGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        XTApi.getInstance().onCreate(game);
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /**
     * Edits the package info Robolectric keeps for the app, so later versionName reads by the SDK
     * see the new value.
     */
    private void setVersionName(String versionName) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /**
     * Resolves the id by resource name through XTInflaterUtils, clicks the view, then idles the
     * looper so fragment transactions triggered by the click have run.
     */
    private static void tap(DialogFragment dialog, String id) {
        dialog.getView().findViewById(XTInflaterUtils.getId(dialog.getActivity(), id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
