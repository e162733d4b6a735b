package com.ixtalor.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtalor.paysdk.bean.model.LoginSubUserModel;
import com.ixtalor.paysdk.bean.model.LoginUserModel;

import org.junit.Test;

public class LoginTest extends SdkTestBase {

    @Test
    public void passwordLoginReachesTheCallback() throws Exception {
        String account = newAccount();
        XTUserResult result = login(account, server.account(account).get("password"));
        assertEquals(1, result.getCode());
        assertEquals(LoginSubUserModel.getInstance().getToken(), result.getToken());
        assertNotNull(result.getUid());
        assertTrue(!LoginUserModel.getInstance().getToken().isEmpty());
    }
}
