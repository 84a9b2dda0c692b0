package com.sylavik.games.sdk.launch;

import static org.junit.Assert.assertEquals;

import com.sylavik.games.sdk.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;

public class QuickLoginTest extends SdkTestCase {

    @Test
    public void guestLoginMakesAnAccountForTheDevice() throws Exception {
        login();
        JSONObject account = (JSONObject) data.get("login_success");
        assertEquals(1, account.getInt("mode"));
        assertEquals(account.getString("openId"), SdkManager2.getInstance().getLoginResult().getOpenId());
    }
}
