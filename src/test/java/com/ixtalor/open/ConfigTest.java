/*
 * Checks XTApi.setOption with config files: a valid JSON file yields an option whose toString
 * lists every field read from it, and each kind of bad path or content fails with a particular
 * exception type and exact message.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * The config files are looked up relative to this Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void optionFromJsonAsset() {
        XTApi.getInstance().setOption(app, "xt_test_config.json");
        assertEquals("XTOption{promoteId='7', promoteAccount='channel7', gameId='100', gameName='Demo', "
                + "accessKey='key', ipAddress='127.0.0.1:18080', isDebug=true}", XTApi.getInstance().getOption().toString());
    }

    @Test
    public void badConfigThrows() {
        // In turn: an empty path, a name that does not end in .json, a file that is absent, a file
        // without gameId, and a file whose content is not JSON.
        assertThrows("", NullPointerException.class, "缺少配置文件");
        assertThrows("xt_test_config.txt", IllegalArgumentException.class, "配置文件格式不正确");
        assertThrows("xt_test_absent.json", NullPointerException.class, "缺少配置参数，请完善配置文件。");
        assertThrows("xt_test_no_game_id.json", NullPointerException.class, "配置文件缺少gameId值");
        assertThrows("xt_test_not_json.json", NullPointerException.class, "配置信息读取失败");
    }

    /**
     * fail() throws an AssertionError, which is an Error rather than a RuntimeException, so the
     * catch below lets it through and an accepted path fails the test.
     */
    private void assertThrows(String path, Class<? extends RuntimeException> type, String message) {
        try {
            XTApi.getInstance().setOption(app, path);
            fail(path + " was accepted");
        } catch (RuntimeException e) {
            assertTrue(path + ": " + e, type.isInstance(e));
            assertEquals(message, e.getMessage());
        }
    }
}
