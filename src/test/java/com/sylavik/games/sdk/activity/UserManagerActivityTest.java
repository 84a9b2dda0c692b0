/*
 * Tests drive the account screen end to end. Each logs in as a guest through SdkTestCase, asks
 * SdkManager for a page, then builds UserManagerActivity from the intent the game's activity was
 * asked to start. The GameServer from SdkTestCase answers real SdkApi calls. Helpers lay out the
 * RecyclerView to read row status texts, wait on the loading view, feed sign-in results back as
 * activity results and press NoticeView buttons. Outcomes are checked through reported events such
 * as bind_success and bind_fail, through the cached LoginResult and through toasts.
 */
package com.sylavik.games.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.SdkTestCase;
import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.fragment.BindOtherFragment;
import com.sylavik.games.sdk.launch.ErrorCodes;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.view.NoticeView;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account pages: the bind screen (SdkManager.bindAccount) and modify password (SdkManager.modifyPassword). */
public class UserManagerActivityTest extends SdkTestCase {
    /**
     * Row indexes as laid out when every channel is open; closedLoginChannelsHaveNoRow shows rows
     * shift when some are hidden, so these constants only fit the open case.
     */
    private static final int TWITTER = 0, GOOGLE = 1, UJOY = 2, CODE = 3;

    /**
     * Kept so a test can drive the screen's lifecycle, as
     * bindCodeRefusedAfterTheScreenClosedFailsTheBind destroys it while a call is under way.
     */
    private ActivityController<UserManagerActivity> controller;
    private UserManagerActivity screen;

    /** Logs in as a guest and opens the bind screen. */
    private void open() throws Exception {
        login();
        SdkManager.bindAccount();
        startScreen();
    }

    /** Logs in as a guest, binds the e-mail account on the server and opens modify password. */
    private void openModifyPassword(String email) throws Exception {
        login();
        // A bind call with the same type value as the other e-mail calls here gives the guest
        // account an e-mail password to change; 0 means the server accepted it.
        assertEquals(0, loginByType(true, true, email, "secret1", 4));
        SdkManager.modifyPassword();
        startScreen();
    }

    /** Starts the UserManagerActivity the game's activity was asked to start. */
    private void startScreen() {
        // getNextStartedActivity consumes the intent, so each page opening is read once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        controller = Robolectric.buildActivity(UserManagerActivity.class, intent).setup();
        screen = controller.get();
    }

    /** The server call the SDK's pages make, made directly (another user, or a check); its code, 0 on success. */
    private int loginByType(boolean bind, boolean register, String account, String password, int type)
            throws InterruptedException {
        // Removing the marker first makes await wait for this call's answer, not an earlier one;
        // the code is stored in data under the same key.
        events.remove("server");
        SdkApi.loginByType(bind, register, account, password, type, new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Success is recorded as code 0 through the failure path, so one branch records
                // both outcomes.
                onFailure(null, 0);
            }

            @Override
            public void onFailure(Throwable t, int code) {
                events.add("server");
                data.put("server", code);
            }
        });
        await("server");
        return (Integer) data.get("server");
    }

    /** The status text of each row (Twitter, Google, UJoy, bind code), laid out as on screen. */
    private List<TextView> rows() {
        RecyclerView list = screen.findViewById(R.id.ujoy_manager_bind_list);
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // here at 480 px wide and at most 800 px high before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i).findViewById(R.id.ujoy_bind_item_status_text));
        }
        return out;
    }

    private String row(int index) {
        return rows().get(index).getText().toString();
    }

    private void click(int row) {
        // Rows are laid out again on each click, so the press goes to the current status text.
        rows().get(row).performClick();
    }

    private void click(View view) {
        // RequestThrottle.clear runs before every press of a view, so earlier presses in the same
        // test leave nothing behind in it.
        RequestThrottle.clear();
        view.performClick();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String toast() throws InterruptedException {
        // Idling first lets a toast posted by the last action appear before it is read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper while the page shows its loading view (a server call under way). */
    private void awaitAnswer() throws InterruptedException {
        View loading = screen.findViewById(R.id.ujoy_loading_layout);
        // At most 500 rounds of SdkTestCase.idle, which sleeps 20 ms each, so about 10 s; on
        // timeout it returns without failing and the later asserts catch it.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            idle();
        }
    }

    /** The platform's sign-in page answers the activity with the result. */
    private void signIn(int resultCode, Intent result) {
        // Takes the activity the screen started for a result and answers it with the given code
        // and data, as the sign-in page would.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(started, resultCode, result);
    }

    private Intent google(String id) {
        // Puts the account id and a token under the extras GoogleSignIn defines.
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token");
    }

    /** Presses a button of the NoticeView the bind-code page put on top: 0 cancel, 1 confirm. */
    private void answerNotice(int button) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The notice is the last child of the content view; its first child is the box, the box's
        // second child is the button row, and in that row 0 is cancel and 1 is confirm, in the
        // order NoticeView adds them.
        NoticeView notice = (NoticeView) content.getChildAt(content.getChildCount() - 1);
        ((ViewGroup) ((ViewGroup) notice.getChildAt(0)).getChildAt(1)).getChildAt(button).performClick();
    }

    private boolean showsList() {
        // The list page is showing when the fragment in the user root container is a
        // BindOtherFragment.
        return screen.getFragmentManager().findFragmentById(R.id.ujoy_fragment_user_root) instanceof BindOtherFragment;
    }

    /** Fills in the three fields, presses finish and waits for the answer; the latest toast. */
    private String submit(String old, String password, String again) throws InterruptedException {
        type(R.id.ujoy_modify_old, old);
        type(R.id.ujoy_modify_new, password);
        type(R.id.ujoy_modify_pwd_again, again);
        click(screen.findViewById(R.id.ujoy_finish));
        // Input refused before any server call may never show the loading view, and the wait then
        // ends at once.
        awaitAnswer();
        return toast();
    }

    /**
     * Runs after every test, including failing ones.
     */
    @After
    public void signOutOfTwitter() {
        TwitterCore.e().f().a(null);
    }

    @Test
    public void googleRowBindsTheGoogleId() throws Exception {
        open();
        // Before binding, the row offers to bind; afterwards it reads as bound.
        assertEquals(screen.getString(R.string.ujoy_string_usermanger_to_bind), row(GOOGLE));
        click(GOOGLE);
        signIn(Activity.RESULT_OK, google("bind-g-1"));
        await("bind_success");
        assertEquals("bind-g-1", SdkManager.getInstance().getLoginResult().getGoogleId());
        assertEquals(screen.getString(R.string.ujoy_string_user_has_bound), row(GOOGLE));
        // Dropping the singletons and reloading the cache shows the bound id was saved to storage,
        // not just held in memory.
        restart();
        SdkManager.getInstance().loadCachedLogin(activity);
        assertEquals("bind-g-1", SdkManager.getInstance().getLoginResult().getGoogleId());
    }

    @Test
    public void twitterRowBindsTheTwitterId() throws Exception {
        open();
        click(TWITTER);
        // The long user id 5005001L comes back in the login result as the string "5005001".
        signIn(Activity.RESULT_OK, new Intent().putExtra(TwitterAuthClient.EXTRA_USER_ID, 5005001L)
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "t").putExtra(TwitterAuthClient.EXTRA_SECRET, "s"));
        await("bind_success");
        assertEquals("5005001", SdkManager.getInstance().getLoginResult().getTwitterId());
        assertEquals(screen.getString(R.string.ujoy_string_user_has_bound), row(TWITTER));
    }

    @Test
    public void googleRowRefusesTakenIdsCancelsAndBoundChannels() throws Exception {
        // A direct call with bind off first takes this id for another account, so the screen's
        // bind below is a repeat and is refused.
        assertEquals(0, loginByType(false, false, "bind-g-taken", "id-token", 2));
        open();
        click(GOOGLE);
        signIn(Activity.RESULT_OK, google("bind-g-taken"));
        await("bind_fail");
        assertEquals(screen.getString(R.string.ujoy_string_err_repeat_bind_third), data.get("bind_fail"));
        assertEquals(screen.getString(R.string.ujoy_string_usermanger_to_bind), row(GOOGLE));

        events.clear();
        click(GOOGLE);
        // A cancelled sign-in also ends in bind_fail.
        signIn(Activity.RESULT_CANCELED, null);
        await("bind_fail");

        click(GOOGLE);
        signIn(Activity.RESULT_OK, google("bind-g-2"));
        await("bind_success");
        // Pressing a row that is already bound only shows a toast.
        click(GOOGLE);
        assertEquals(screen.getString(R.string.ujoy_string_user_has_bound), toast());
    }

    @Test
    public void ujoyRowLogsInAndBindsTheEmail() throws Exception {
        open();
        click(UJOY);
        type(R.id.ujoy_input_email, "bind-login@ujoy.test");
        type(R.id.ujoy_input_pwd, "secret1");
        click(screen.findViewById(R.id.ujoy_login));
        await("bind_success");
        // One more idle lets the login fragment be removed before the check that it is gone.
        idle();
        assertNull(screen.findViewById(R.id.ujoy_fragment_login));
        assertEquals("bind-login@ujoy.test", SdkManager.getInstance().getLoginResult().getEmail());
        assertEquals(screen.getString(R.string.ujoy_string_user_has_bound), row(UJOY));
    }

    @Test
    public void ujoyRowRegistersAndBindsUnlessTakenOrBound() throws Exception {
        // Registers this e-mail for another account first, so the register-and-bind below is
        // refused.
        assertEquals(0, loginByType(false, true, "bind-taken@ujoy.test", "secret1", 4));
        open();
        click(UJOY);
        click(screen.findViewById(R.id.ujoy_goto_register));
        type(R.id.ujoy_input_email, "bind-taken@ujoy.test");
        type(R.id.ujoy_input_pwd, "secret1");
        type(R.id.ujoy_input_pwd_again, "secret1");
        click(screen.findViewById(R.id.ujoy_regiter));
        await("bind_fail");
        assertEquals(screen.getString(R.string.ujoy_string_err_repeat_bind_third), data.get("bind_fail"));
        // Events are cleared so the second try is judged on its own reports.
        events.clear();
        type(R.id.ujoy_input_email, "bind-register@ujoy.test");
        click(screen.findViewById(R.id.ujoy_regiter));
        await("bind_success");
        idle();
        assertNull(screen.findViewById(R.id.ujoy_fragment_login));
        assertEquals(screen.getString(R.string.ujoy_string_user_has_bound), row(UJOY));
        click(UJOY);
        assertEquals(screen.getString(R.string.ujoy_string_user_has_bound), toast());
        assertNull(screen.findViewById(R.id.ujoy_fragment_login));
    }

    @Test
    public void bindCodeRowPublishesTheCode() throws Exception {
        open();
        click(CODE);
        EditText uid = screen.findViewById(R.id.ujoy_uid);
        // The page fills the uid field with the account's open id.
        assertEquals(SdkManager.getInstance().getLoginResult().getOpenId(), uid.getText().toString());
        type(R.id.ujoy_code, "Code42");
        click(screen.findViewById(R.id.ujoy_publish));
        // Confirming sends the code; awaitAnswer then waits while the loading view shows.
        answerNotice(1);
        awaitAnswer();
        assertTrue(showsList());
        assertEquals(screen.getString(R.string.ujoy_string_information1), row(CODE));
        assertEquals("Code42", SdkManager.getInstance().getLoginResult().getBindCode());

        // Reopened after publishing, the code is read-only (TYPE_NULL) and the publish button is
        // gone.
        click(CODE);
        EditText code = screen.findViewById(R.id.ujoy_code);
        assertEquals("Code42", code.getText().toString());
        assertEquals(InputType.TYPE_NULL, code.getInputType());
        assertEquals(View.GONE, screen.findViewById(R.id.ujoy_publish).getVisibility());
    }

    @Test
    public void bindCodePageChecksTheCodeAndGoesBackToTheList() throws Exception {
        open();
        click(CODE);
        // An empty code, then one with a space and '!', are refused by toasts before any notice
        // appears.
        click(screen.findViewById(R.id.ujoy_publish));
        assertEquals(screen.getString(R.string.ujoy_string_code_or_uid_empty), toast());
        type(R.id.ujoy_code, "Code 42!");
        click(screen.findViewById(R.id.ujoy_publish));
        assertEquals(screen.getString(R.string.ujoy_string_bindcode_contain_illegal_characters), toast());

        type(R.id.ujoy_code, "Code42");
        click(screen.findViewById(R.id.ujoy_publish));
        // Cancel publishes nothing; the next press puts up another notice, and going back must
        // remove it with the page, leaving one child in content.
        answerNotice(0);
        click(screen.findViewById(R.id.ujoy_publish));
        click(screen.findViewById(R.id.ujoy_title_back));
        assertTrue(showsList());
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(screen.getString(R.string.ujoy_string_publish), row(CODE));
        // The cached bind code stays empty because no publish was confirmed.
        assertEquals("", SdkManager.getInstance().getLoginResult().getBindCode());
    }

    @Test
    public void bindCodeRefusedAfterTheScreenClosedFailsTheBind() throws Exception {
        open();
        String openId = SdkManager.getInstance().getLoginResult().getOpenId();
        // Publishes another code for this open id directly, so the screen's publish is refused.
        assertEquals(0, loginByType(true, false, openId, "Other1", 5)); // another code already published
        click(CODE);
        type(R.id.ujoy_code, "Code42");
        click(screen.findViewById(R.id.ujoy_publish));
        answerNotice(1);
        // The screen is destroyed before the answer arrives; the refusal must still reach the game
        // as bind_fail with the HAS_BOUND_OTHER_ACCOUNT message.
        controller.pause().stop().destroy();
        await("bind_fail");
        assertEquals(activity.getString(ErrorCodes.getErrorStringRes(ErrorCodes.HAS_BOUND_OTHER_ACCOUNT)),
                data.get("bind_fail"));
    }

    @Test
    public void closedLoginChannelsHaveNoRow() throws Exception {
        // Closing two channels needs a fresh start to reread the server config; the finally
        // reopens them even if the start fails, so later tests see all channels.
        server.setClosed("CLOSE_LOGIN_CHANNEL", "google", "ujoy");
        try {
            startSdk();
        } finally {
            server.setClosed("CLOSE_LOGIN_CHANNEL");
        }
        open();
        // Only two rows remain, so the indexes here are 0 and 1, not the constants.
        assertEquals(2, rows().size());
        assertEquals(screen.getString(R.string.ujoy_string_usermanger_to_bind), row(0));
        assertEquals(screen.getString(R.string.ujoy_string_publish), row(1));
    }

    @Test
    public void modifyPasswordChangesTheEmailPassword() throws Exception {
        openModifyPassword("modify@ujoy.test");
        assertEquals(screen.getString(R.string.ujoy_string_modify_success), submit("secret1", "secret2", "secret2"));
        // Success closes the page, and the new password then logs in on the server.
        assertTrue(screen.isFinishing());
        assertEquals(0, loginByType(false, false, "modify@ujoy.test", "secret2", 4));
    }

    @Test
    public void modifyPasswordRefusesBadInput() throws Exception {
        openModifyPassword("modify-refused@ujoy.test");
        // Each refused input keeps the page open: empty new password, mismatch, bad format, then a
        // wrong old password refused by the server.
        assertEquals(screen.getString(R.string.ujoy_string_modify_password_err), submit("secret1", "", "secret2"));
        assertEquals(screen.getString(R.string.ujoy_string_new_pwd_not_match), submit("secret1", "secret2", "secret3"));
        assertEquals(screen.getString(R.string.ujoy_string_pwd_format_err), submit("secret1", "abc", "abc"));
        assertEquals(screen.getString(R.string.ujoy_string_err_account_or_pwd_err), submit("wrong1", "secret2", "secret2"));
        assertFalse(screen.isFinishing());
        // The old password still logs in, so none of the refused attempts changed it.
        assertEquals(0, loginByType(false, false, "modify-refused@ujoy.test", "secret1", 4));
    }

    @Test
    public void accountPagesNeedALogin() {
        // No login has happened in this test, so both entries show the guest hint and no activity
        // starts.
        SdkManager.bindAccount();
        assertEquals(activity.getString(R.string.ujoy_string_guest_restrict_login_hint), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        SdkManager.modifyPassword();
        assertEquals(activity.getString(R.string.ujoy_string_guest_restrict_login_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
