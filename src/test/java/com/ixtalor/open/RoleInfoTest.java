/*
 * Role info passed to setUserPlayerCharacters must reach the server under the sub-user's uid, and
 * nothing may be sent once the sub-user token is empty. The second check cannot await an event, so
 * it waits a fixed second and then finds the first role name still stored.
 */
package com.ixtalor.open;

import static org.junit.Assert.assertEquals;

import com.ixtalor.paysdk.bean.model.LoginSubUserModel;

import java.util.Map;

import org.junit.Test;

public class RoleInfoTest extends SdkTestBase {

    /**
     * Only the role name varies between calls, so the stored name shows which call reached the
     * server.
     */
    private static UpdateRoleInfo role(String name) {
        UpdateRoleInfo info = new UpdateRoleInfo();
        info.setServerid("s1");
        info.setRoleid("r1");
        info.setRolename(name);
        info.setRolelevel("30");
        return info;
    }

    @Test
    public void roleIsStoredOnlyWithBothTokens() throws Exception {
        String account = newAccount();
        login(account, server.account(account).get("password"));
        String uid = LoginSubUserModel.getInstance().getUid();
        XTApi.getInstance().setUserPlayerCharacters(role("剑客"));
        await(() -> server.lastRole(uid) != null);
        Map<String, String> stored = server.lastRole(uid);
        assertEquals("s1", stored.get("serverid"));
        assertEquals("剑客", stored.get("rolename"));
        assertEquals("30", stored.get("rolelevel"));

        // Without the sub-user token nothing is sent.
        LoginSubUserModel.getInstance().setToken("");
        XTApi.getInstance().setUserPlayerCharacters(role("法师"));
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals("剑客", server.lastRole(uid).get("rolename"));
    }
}
