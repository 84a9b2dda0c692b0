/*
 * Drives the login dialog that SdkManager.switchAccount opens, using clicks and typed text: e-mail
 * login and register, password reset by mailed code, bind-code login, Google and Twitter sign-in,
 * closing the dialog, and hiding closed channels. Accounts the dialog does not create itself are
 * made first with call(). Each test uses its own e-mail so tests never share an account on the
 * test server. Results are read from the SDK's login_success and login_fail data, or from the
 * latest toast, which awaitToast polls for and then resets.
 */
package com.sylavik.games.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.SdkTestCase;
import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.launch.PayConstants;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.launch.SdkManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginViewTest extends SdkTestCase {

    /** switchAccount, then the e-mail login screen unless home is asked for. */
    private void open(boolean home) throws Exception {
        // Cleared so a later await sees only what this dialog reports.
        events.clear();
        SdkManager.switchAccount();
        idle();
        if (!home) {
            click(R.id.ujoy_login_ujoy);
        }
    }

    private void click(int id) throws Exception {
        RequestThrottle.clear(); // a person clicks slower than the throttle allows
        activity.findViewById(id).performClick();
        // idle() lets the work the click posted run before the test looks at the next screen.
        idle();
    }

    /**
     * Sets the text directly, with no key events, replacing whatever the field held.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls for up to 10 seconds, running idle() on each pass, until the latest toast matches.
     * Resetting afterwards means a later wait needs a new toast.
     */
    private void awaitToast(int res) throws Exception {
        String text = activity.getString(res);
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(ShadowToast.getTextOfLatestToast())) {
            if (System.currentTimeMillis() > end) {
                fail("no toast " + text + ", last " + ShadowToast.getTextOfLatestToast());
            }
            idle();
        }
        ShadowToast.reset();
    }

    private JSONObject awaitLogin() throws Exception {
        await("login_success");
        // The login fragment is gone once a login succeeds.
        assertNull(activity.findViewById(R.id.ujoy_fragment_login));
        return (JSONObject) data.get("login_success");
    }

    /** A server call the dialog does not make itself (to set up an account); waits for its answer. */
    private void call(Consumer<ResultCallback<LoginResult>> request) throws Exception {
        // Adds "done" on success or "failed <code>" on failure. The following await matches only
        // "done".
        request.accept(new ResultCallback<LoginResult>() {
            public void onSuccess(LoginResult result) { events.add("done"); }
            public void onFailure(Throwable t, int code) { events.add("failed " + code); }
        });
        await("done");
        // Cleared so "done" does not stay in events for later checks.
        events.clear();
    }

    @Test
    public void emailLoginLogsInAndRemembersTheName() throws Exception {
        call(cb -> SdkApi.registerByEmail("lv-ann@example.com", "secret1", cb));
        open(false);
        // Remember is ticked before logging in, so the e-mail is filled in when the screen opens
        // again.
        click(R.id.ujoy_login_remember);
        type(R.id.ujoy_input_email, "lv-ann@example.com");
        type(R.id.ujoy_input_pwd, "secret1");
        click(R.id.ujoy_login);
        // An e-mail login reports mode 4. The tests below expect 2 for Google, 3 for Twitter and 5
        // for a bind code.
        assertEquals(4, awaitLogin().getInt("mode"));
        open(false);
        assertEquals("lv-ann@example.com", ((EditText) activity.findViewById(R.id.ujoy_input_email)).getText().toString());
    }
    @Test
    public void emailLoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        call(cb -> SdkApi.registerByEmail("lv-bob@example.com", "secret1", cb));
        open(false);
        // The first click has both fields empty.
        click(R.id.ujoy_login);
        awaitToast(R.string.ujoy_string_login_empty_hint);
        type(R.id.ujoy_input_email, "lv-bob@example.com");
        type(R.id.ujoy_input_pwd, "wrong12");
        click(R.id.ujoy_login);
        awaitToast(R.string.ujoy_string_err_account_or_pwd_err);
        assertFalse(events.contains("login_success"));
    }

    @Test
    public void registerMakesAnAccountAndLogsIn() throws Exception {
        open(false);
        click(R.id.ujoy_goto_register);
        type(R.id.ujoy_input_email, "lv-cid@example.com");
        type(R.id.ujoy_input_pwd, "secret1");
        type(R.id.ujoy_input_pwd_again, "secret1");
        click(R.id.ujoy_regiter);
        assertEquals("lv-cid@example.com", awaitLogin().getString("email"));
    }

    @Test
    public void registerRefusesBadInputAndAUsedEmail() throws Exception {
        call(cb -> SdkApi.registerByEmail("lv-dan@example.com", "secret1", cb));
        open(false);
        click(R.id.ujoy_goto_register);
        // Checks come in order: e-mail format ("lv-dan@" has no domain), then password format
        // ("123" is refused, "secret1" passes), then the match with the repeated password. Only
        // after that does the server refuse the e-mail that call() already registered.
        type(R.id.ujoy_input_email, "lv-dan@");
        click(R.id.ujoy_regiter);
        awaitToast(R.string.ujoy_string_err_email_format_err);
        type(R.id.ujoy_input_email, "lv-dan@example.com");
        type(R.id.ujoy_input_pwd, "123");
        click(R.id.ujoy_regiter);
        awaitToast(R.string.ujoy_string_pwd_format_err);
        type(R.id.ujoy_input_pwd, "secret1");
        type(R.id.ujoy_input_pwd_again, "secret2");
        click(R.id.ujoy_regiter);
        awaitToast(R.string.ujoy_string_pwd_not_match);
        type(R.id.ujoy_input_pwd_again, "secret1");
        click(R.id.ujoy_regiter);
        awaitToast(R.string.ujoy_string_email_has_registed);
    }

    @Test
    public void forgotPasswordMailsACodeAndResetsThePassword() throws Exception {
        call(cb -> SdkApi.registerByEmail("lv-eve@example.com", "secret1", cb));
        open(false);
        click(R.id.ujoy_forget_pwd);
        type(R.id.ujoy_input_email, "lv-eve@example.com");
        click(R.id.ujoy_getcode);
        awaitToast(R.string.ujoy_string_email_code_send_success);
        // The code is read from the test server's record for this e-mail, standing in for the mail
        // itself.
        type(R.id.ujoy_verification_code, server.lastResetCode("lv-eve@example.com"));
        // The first continue leads to the new-password screen, and the second submits the code
        // with the new password.
        click(R.id.ujoy_continue);
        type(R.id.ujoy_input_pwd, "newpass1");
        type(R.id.ujoy_input_pwd_again, "newpass1");
        click(R.id.ujoy_continue);
        awaitToast(R.string.ujoy_string_find_password_success);
        type(R.id.ujoy_input_email, "lv-eve@example.com");
        // After the reset the old password is refused and the new one logs in.
        type(R.id.ujoy_input_pwd, "secret1");
        click(R.id.ujoy_login);
        awaitToast(R.string.ujoy_string_err_account_or_pwd_err);
        type(R.id.ujoy_input_pwd, "newpass1");
        click(R.id.ujoy_login);
        assertEquals(4, awaitLogin().getInt("mode"));
    }

    @Test
    public void forgotPasswordRefusesBadInputAndAWrongCode() throws Exception {
        call(cb -> SdkApi.registerByEmail("lv-fay@example.com", "secret1", cb));
        open(false);
        click(R.id.ujoy_forget_pwd);
        // "lv-fay" has no @, so it is refused before any code is sent.
        type(R.id.ujoy_input_email, "lv-fay");
        click(R.id.ujoy_getcode);
        awaitToast(R.string.ujoy_string_err_email_format_err);
        type(R.id.ujoy_input_email, "lv-fay@example.com");
        click(R.id.ujoy_getcode);
        awaitToast(R.string.ujoy_string_email_code_send_success);
        click(R.id.ujoy_continue);
        awaitToast(R.string.ujoy_string_code_or_email_empty);
        // A wrong code still reaches the password screen. The mismatch and format checks come
        // first, and the server rejects the code last with the captcha error.
        type(R.id.ujoy_verification_code, "x");
        click(R.id.ujoy_continue);
        type(R.id.ujoy_input_pwd, "newpass1");
        type(R.id.ujoy_input_pwd_again, "newpass2");
        click(R.id.ujoy_continue);
        awaitToast(R.string.ujoy_string_pwd_not_match);
        type(R.id.ujoy_input_pwd, "123");
        type(R.id.ujoy_input_pwd_again, "123");
        click(R.id.ujoy_continue);
        awaitToast(R.string.ujoy_string_pwd_format_err);
        type(R.id.ujoy_input_pwd, "newpass1");
        type(R.id.ujoy_input_pwd_again, "newpass1");
        click(R.id.ujoy_continue);
        awaitToast(R.string.ujoy_string_err_captcha_err);
    }

    @Test
    public void bindCodeLogsInTheAccountThatPublishedIt() throws Exception {
        login();
        String openId = SdkManager.getInstance().getLoginResult().getOpenId();
        // Publishes bind code Code42 for this openId. The dialog then logs into that same account
        // with the uid and code and reports mode 5.
        call(cb -> SdkApi.loginByType(true, false, openId, "Code42", 5, cb)); // what BindAccountFragment sends
        open(true);
        click(R.id.ujoy_login_bindcode);
        type(R.id.ujoy_uid, openId);
        type(R.id.ujoy_code, "Code42");
        click(R.id.ujoy_confirm);
        JSONObject account = awaitLogin();
        assertEquals(openId, account.getString("openId"));
        assertEquals(5, account.getInt("mode"));
    }

    @Test
    public void bindCodeLoginRefusesEmptyIllegalAndWrongCodes() throws Exception {
        open(true);
        click(R.id.ujoy_login_bindcode);
        click(R.id.ujoy_confirm);
        awaitToast(R.string.ujoy_string_code_or_uid_empty);
        type(R.id.ujoy_uid, "10000001");
        // "a-b" is refused locally for its characters. "nope" passes that check but is not this
        // uid's code.
        type(R.id.ujoy_code, "a-b");
        click(R.id.ujoy_confirm);
        awaitToast(R.string.ujoy_string_bindcode_contain_illegal_characters);
        type(R.id.ujoy_code, "nope");
        click(R.id.ujoy_confirm);
        awaitToast(R.string.ujoy_string_uid_bindcode_err_hint);
    }

    /** Clicks a sign-in button; the stand-in sign-in answers as the host forwards its Activity result. */
    private void signIn(int button, int requestCode, Intent result) throws Exception {
        click(button);
        // A null result is answered as RESULT_CANCELED with a null intent.
        assertEquals(requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        SdkManager.getInstance().onActivityResult(requestCode, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        idle();
    }

    @Test
    public void googleSignInLogsIn() throws Exception {
        open(true);
        // The Google button starts its sign-in with request code 1000, and EXTRA_ID comes back as
        // googleId.
        signIn(R.id.ujoy_login_google, 1000, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "lv-g1")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "tok"));
        JSONObject account = awaitLogin();
        assertEquals(2, account.getInt("mode"));
        assertEquals("lv-g1", account.getString("googleId"));
    }

    @Test
    public void twitterSignInLogsIn() throws Exception {
        open(true);
        signIn(R.id.ujoy_login_twitter, TwitterAuthClient.REQUEST_CODE, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_USER_ID, 7701L).putExtra(TwitterAuthClient.EXTRA_TOKEN, "tok")
                .putExtra(TwitterAuthClient.EXTRA_SECRET, "sec"));
        TwitterCore.e().f().a(null); // the stand-in's session is shared: leave none behind
        JSONObject account = awaitLogin();
        assertEquals(3, account.getInt("mode"));
        // The numeric user id 7701 comes back as the string "7701".
        assertEquals("7701", account.getString("twitterId"));
    }

    @Test
    public void cancelledSignInsReachTheDialogAndClosingItFailsTheLogin() throws Exception {
        login();
        open(true);
        // A login made before switchAccount is logged out, so events holds exactly logout_success
        // before any sign-in.
        assertEquals("[logout_success]", events.toString());
        signIn(R.id.ujoy_login_google, 1000, null);
        // Each cancelled sign-in shows its message as a toast and leaves the dialog open. Only the
        // close button ends it, with login_fail.
        assertEquals("Sign in cancelled", ShadowToast.getTextOfLatestToast());
        signIn(R.id.ujoy_login_twitter, TwitterAuthClient.REQUEST_CODE, null);
        assertEquals("Authorization cancelled", ShadowToast.getTextOfLatestToast());
        click(R.id.ujoy_title_close);
        await("login_fail");
        assertEquals(activity.getString(R.string.ujoy_string_user_cancel), data.get("login_fail"));
        assertNull(activity.findViewById(R.id.ujoy_fragment_login));
    }

    @Test
    public void dialogMadeInCodeOpensItsHomePage() throws Exception {
        // Builds LoginView without switchAccount. The child with the ujoy_fragment_login id is the
        // page it fills, and ACTION_LOGIN makes it show the home page once attached and idle.
        LoginView view = new LoginView(activity);
        FrameLayout page = new FrameLayout(activity);
        page.setId(R.id.ujoy_fragment_login);
        view.addView(page);
        view.setActionType(PayConstants.ACTION_LOGIN);
        activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ujoy_login_ujoy).getVisibility());
    }

    @Test
    public void closedLoginChannelsAreHidden() throws Exception {
        // google and twitter are closed only for this startSdk call, and reopened in finally even
        // if the start throws.
        server.setClosed("CLOSE_LOGIN_CHANNEL", "google", "twitter");
        try {
            events.clear();
            startSdk();
        } finally {
            server.setClosed("CLOSE_LOGIN_CHANNEL");
        }
        open(true);
        // Buttons of closed channels are GONE, while the e-mail entry stays VISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.ujoy_login_google).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ujoy_login_twitter).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ujoy_login_ujoy).getVisibility());
    }
}
