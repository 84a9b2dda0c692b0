package com.sylavik.games.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.SdkTestCase;
import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.launch.SdkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserManagerActivityTest extends SdkTestCase {
    private UserManagerActivity screen;

    /** Logs in as a guest, binds the e-mail account on the server and opens the modify-password page. */
    private void open(String email) throws Exception {
        login();
        assertEquals(0, emailLogin(true, email, "secret1"));
        SdkManager.modifyPassword();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        screen = Robolectric.buildActivity(UserManagerActivity.class, intent).setup().get();
    }

    /** Binds (bind) or logs in with the e-mail account on the server; the answer's code, 0 on success. */
    private int emailLogin(boolean bind, String email, String password) throws Exception {
        events.remove("email");
        SdkApi.loginByType(bind, bind, email, password, 4, new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                onFailure(null, 0);
            }

            @Override
            public void onFailure(Throwable t, int code) {
                events.add("email");
                data.put("email", code);
            }
        });
        await("email");
        return (Integer) data.get("email");
    }

    /** Fills in the three fields, presses finish and waits for the answer; the latest toast. */
    private String submit(String old, String password, String again) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.ujoy_modify_old)).setText(old);
        ((EditText) screen.findViewById(R.id.ujoy_modify_new)).setText(password);
        ((EditText) screen.findViewById(R.id.ujoy_modify_pwd_again)).setText(again);
        RequestThrottle.clear();
        screen.findViewById(R.id.ujoy_finish).performClick();
        View loading = screen.findViewById(R.id.ujoy_loading_layout);
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        idle();
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void modifyPasswordChangesTheEmailPassword() throws Exception {
        open("modify@ujoy.test");
        assertEquals(screen.getString(R.string.ujoy_string_modify_success), submit("secret1", "secret2", "secret2"));
        assertTrue(screen.isFinishing());
        assertEquals(0, emailLogin(false, "modify@ujoy.test", "secret2"));
    }

    @Test
    public void modifyPasswordRefusesBadInput() throws Exception {
        open("modify-refused@ujoy.test");
        assertEquals(screen.getString(R.string.ujoy_string_modify_password_err), submit("secret1", "", "secret2"));
        assertEquals(screen.getString(R.string.ujoy_string_new_pwd_not_match), submit("secret1", "secret2", "secret3"));
        assertEquals(screen.getString(R.string.ujoy_string_pwd_format_err), submit("secret1", "abc", "abc"));
        assertEquals(screen.getString(R.string.ujoy_string_err_account_or_pwd_err), submit("wrong1", "secret2", "secret2"));
        assertFalse(screen.isFinishing());
        assertEquals(0, emailLogin(false, "modify-refused@ujoy.test", "secret1"));
    }

    @Test
    public void accountPagesNeedALogin() {
        SdkManager.bindAccount();
        assertEquals(activity.getString(R.string.ujoy_string_guest_restrict_login_hint), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        SdkManager.modifyPassword();
        assertEquals(activity.getString(R.string.ujoy_string_guest_restrict_login_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
