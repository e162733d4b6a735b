/*
 * Checks the notice dialog that follows login when the server's idcard_status is 0, so that no
 * real-name alert comes first. It reads the title and content, follows the link and closes the
 * dialog, then fetches the configuration again with an empty link and expects no dialog. The
 * @After restores the static server's notice and idcard status, which other test classes rely on.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

import org.junit.After;
import org.junit.Test;

public class NoticeTest extends SdkTestBase {

    @After
    public void resetServer() {
        server.setIdcardStatus(1);
        server.setNotice("游戏公告", "欢迎来到游戏，祝您游戏愉快！", "https://example.com/notice");
    }

    private Fragment notice() {
        return activity.getFragmentManager().findFragmentByTag("showNoticeDialog");
    }

    private String text(String id) {
        return ((TextView) notice().getView().findViewById(XTInflaterUtils.getId(activity, id))).getText().toString();
    }

    @Test
    public void noticeShowsTitleContentAndOpensTheLink() throws Exception {
        // idcard_status 0: no real-name alert, the notice comes after login.
        server.setIdcardStatus(0);
        server.setNotice("停服维护", "今晚维护两小时", "https://example.com/n/1");
        String account = newAccount();
        login(account, server.account(account).get("password"));
        // Takes one started-activity intent off the queue, so that the next call after the link
        // click returns the link's own intent.
        shadowOf(app).getNextStartedActivity();
        await(() -> notice() != null);
        assertEquals("停服维护", text("xt_tv_title"));
        assertEquals("今晚维护两小时", text("xt_tv_content"));
        notice().getView().findViewById(XTInflaterUtils.getId(activity, "xt_tv_link")).performClick();
        // The link starts an ACTION_VIEW intent that carries the server's URL.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/n/1", view.getDataString());
        notice().getView().findViewById(XTInflaterUtils.getId(activity, "xt_close")).performClick();
        await(() -> notice() == null);

        // Without a link there is no notice.
        server.setNotice("停服维护", "今晚维护两小时", "");
        // No event marks "no dialog", so the looper runs for a fixed second before the check.
        XTApi.getInstance().obtainConfiguration();
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertNull(notice());
    }
}
