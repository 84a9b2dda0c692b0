package com.sylavik.games.sdk.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.SdkTestCase;
import com.sylavik.games.sdk.activity.UjoyProtocalActivity;
import com.sylavik.games.sdk.util.LocalStorage;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class QuickLoginTest extends SdkTestCase {

    @Test
    public void guestLoginMakesAnAccountForTheDeviceOnceTheAgreementIsAccepted() throws Exception {
        AppsFlyerLib.getInstance().names.clear();
        SdkManager.quickLogin();
        // The agreement dialog comes first, and no login_success arrives until it is accepted.
        idle();
        assertFalse(events.contains("login_success"));
        activity.findViewById(R.id.ujoy_agreen_all).performClick();
        await("login_success");
        // Accepting removes the dialog.
        assertNull(activity.findViewById(R.id.ujoy_agreen_all));
        JSONObject account = (JSONObject) data.get("login_success");
        assertEquals(1, account.getInt("mode"));
        assertEquals(account.getString("openId"), SdkManager.getInstance().getLoginResult().getOpenId());
        // The account is cached under account_user, and a later start logs in with it.
        assertEquals(account.getString("openId"),
                new JSONObject(LocalStorage.getString(activity, "account_user")).getString("openId"));
        // A new account sends both new_complete and join_complete.
        assertTrue(AppsFlyerLib.getInstance().names.containsAll(Arrays.asList("new_complete", "join_complete")));
        AppsFlyerLib.getInstance().names.clear();
    }

    @Test
    public void agreementLinksOpenTheDocumentsAndDisagreeFailsTheLogin() throws Exception {
        SdkManager.quickLogin();
        idle();
        activity.findViewById(R.id.ujoy_agreen_user_protocal).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UjoyProtocalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://api.sdkservice.example/agreement", intent.getStringExtra("webUrl"));
        // back goes through the pages followed inside the document first, then closes it
        UjoyProtocalActivity page = Robolectric.buildActivity(UjoyProtocalActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.ujoy_webview);
        shadowOf(web).pushEntryToHistory("https://api.sdkservice.example/agreement");
        shadowOf(web).pushEntryToHistory("https://api.sdkservice.example/privacy");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        activity.findViewById(R.id.ujoy_agreen_privacy_policy).performClick();
        assertEquals("https://api.sdkservice.example/privacy", shadowOf(activity).getNextStartedActivity().getStringExtra("webUrl"));
        // Disagreeing fails the login with the user-cancel message, removes the dialog and leaves
        // KEY_LOGIN_PRIVACY false.
        activity.findViewById(R.id.ujoy_disagreen).performClick();
        await("login_fail");
        assertEquals(activity.getString(R.string.ujoy_string_user_cancel), data.get("login_fail"));
        assertNull(activity.findViewById(R.id.ujoy_disagreen));
        assertFalse(LocalStorage.getBoolean(activity, PayConstants.KEY_LOGIN_PRIVACY));
    }

    @Test
    public void cachedAccountLogsInAgainAfterARestart() throws Exception {
        login();
        String openId = ((JSONObject) data.get("login_success")).getString("openId");
        // another device id: a guest login would make another account, only the cached token gives this one
        LocalStorage.putString(activity, PayConstants.KEY_UID, "other-device");
        events.clear();
        startSdk();
        AppsFlyerLib.getInstance().names.clear();
        login();
        assertEquals(openId, ((JSONObject) data.get("login_success")).getString("openId"));
        assertEquals("[join_complete]", AppsFlyerLib.getInstance().names.toString()); // not a new account
        AppsFlyerLib.getInstance().names.clear();
    }

    @Test
    public void rejectedCachedTokenFailsTheLogin() throws Exception {
        login();
        JSONObject cached = new JSONObject(LocalStorage.getString(activity, "account_user"));
        // Only the token is changed, so the cached account is still used. The server's refusal
        // shows as the token-invalid message.
        LocalStorage.putString(activity, "account_user", cached.put("token", "stale").toString());
        events.clear();
        startSdk();
        // A second clear drops whatever the restart put in events, so await sees quickLogin's
        // login_fail.
        events.clear();
        SdkManager.quickLogin();
        await("login_fail");
        assertEquals(activity.getString(R.string.ujoy_string_err_token_invalid), data.get("login_fail"));
    }
}
