/*
 * Hosts account-management screens as fragments in a single container: the bind list, the
 * bind-code screen and the password-change screen. The launching intent's action picks the first
 * screen. After that, fragments drive navigation by sending integer codes to onAction. A loading
 * flag, together with PayState.payInProgress, blocks back navigation while work is running.
 * Platform binding goes through SdkManager.loginWithType and refreshes the bind list on success.
 * Account binding instead lays a LoginView over the whole screen. On destroy, platform login is
 * released and RequestThrottle is cleared.
 */
package com.sylavik.games.sdk.activity;

import android.animation.LayoutTransition;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.callback.ActionListener;
import com.sylavik.games.sdk.callback.CloseCallback;
import com.sylavik.games.sdk.fragment.BindAccountFragment;
import com.sylavik.games.sdk.fragment.BindOtherFragment;
import com.sylavik.games.sdk.fragment.ModifyPasswordFragment;
import com.sylavik.games.sdk.launch.ErrorCodes;
import com.sylavik.games.sdk.launch.PayConstants;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.login.PlatformLoginView;
import com.sylavik.games.sdk.util.SdkUtils;
import com.sylavik.games.sdk.view.LoginView;

public class UserManagerActivity extends BaseActivity implements ActionListener {
    private FragmentManager fragmentManager;
    private ImageView backButton;

    private View loadingView;
    /**
     * The flag is true between showLoading and hideLoading. handleBack ignores back presses while
     * it is set.
     */
    private boolean loading;

    /**
     * These tags identify which fragment occupies the container. handleBack and refreshBind look
     * fragments up by them.
     */
    private final String bindTag = "bind";
    private final String bindCodeTag = "bindcode";
    private final String modifyPwdTag = "modify_pwd";


    private void handleBack() {
        // Back does nothing while loading or while payInProgress is set. showBindLoginView sets
        // payInProgress to true.
        if (loading || PayState.payInProgress)
            return;
        if (fragmentManager.findFragmentById(R.id.ujoy_fragment_user_root) != null) {
            String tag = fragmentManager.findFragmentById(R.id.ujoy_fragment_user_root).getTag();
            // From the bind-code screen, back dismisses its notice and returns to the bind list.
            // Any other screen, or an empty container, finishes the activity.
            if (bindCodeTag.equals(tag)) {
                BindAccountFragment f = (BindAccountFragment) fragmentManager.findFragmentByTag(tag);
                f.dismissNoticeView();// 点击back返回绑定页面
                showBindFragment();
                return;
            }
        }
        finish();
    }

    private void switchFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // If the requested fragment is already added, or a fragment with the same tag is present,
        // nothing happens, so asking for the screen already shown is a no-op. The switch from
        // bind-code back to bind still works because replace removed the earlier "bind" fragment.
        if (!fragment.isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
            ft.replace(R.id.ujoy_fragment_user_root, fragment, tag);
            ft.commitAllowingStateLoss();
            // Pending transactions are run at once, so findFragmentByTag sees the new fragment
            // immediately. commitAllowingStateLoss lets the switch happen even after state has
            // been saved.
            fragmentManager.executePendingTransactions();
        }
    }

    private void refreshBind() {
        // The reload happens only when the container is occupied and the fragment tagged "bind"
        // exists.
        if (fragmentManager.findFragmentById(R.id.ujoy_fragment_user_root) == null) {
            return;
        }
        BindOtherFragment fragment = (BindOtherFragment) fragmentManager.findFragmentByTag(bindTag);
        if (fragment != null) {
            fragment.loadBindItems();
        }
    }

    private void showBindFragment() {
        BindOtherFragment fragment = new BindOtherFragment();
        fragment.setListener(this);
        switchFragment(fragment, bindTag);
    }
    private void showBindCodeFragment() {
        BindAccountFragment fragment = new BindAccountFragment();
        fragment.setListener(this);
        switchFragment(fragment, bindCodeTag);
    }

    private void handleIntentAction() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        String action = intent.getAction();
        // Actions other than bind or modify-password leave the container empty.
        switch (action) {
            case PayConstants.ACTION_BIND:
                showBindFragment();
                break;
            case PayConstants.ACTION_MODIFY_PWD:
                showModifyPwd();
                break;
        }
    }

    private void hideLoading() {
        loading = false;
        loadingView.setVisibility(View.GONE);
    }

    private void startBind(int actionType) {
        // The action code (2 or 3 from onAction) is passed as the login type, with the flag set to
        // true.
        SdkManager.getInstance().loginWithType(this, actionType, true, new PlatformLoginView() {
            @Override
            public void showLoading() {
                UserManagerActivity.this.showLoading();
            }

            @Override
            public void onLoginSuccess(LoginResult result) {
                hideLoading();
                refreshBind();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideLoading();
                // Positive error codes are replaced by the localized string from ErrorCodes. Zero
                // or negative codes keep the message as received.
                if (errorCode > 0) {
                    int res = ErrorCodes.getErrorStringRes(errorCode);
                    errorMsg = getString(res);
                }
                SdkUtils.showToast(getApplicationContext(), errorMsg);
                // The login callback is told about the failure only when one is registered.
                if (PayState.getLoginCallback() != null) {
                    PayState.getLoginCallback().onBindFail(errorMsg);
                }
            }
        });
    }

    private void showBindLoginView() {
        LoginResult result = SdkManager.getInstance().getLoginResult();
        if (result == null)
            return;
        // An account that already has an email is treated as bound: a toast is shown and no
        // overlay opens.
        if (!TextUtils.isEmpty(result.getEmail())) {
            SdkUtils.showToast(getApplicationContext(), R.string.ujoy_string_user_has_bound);
            return;
        }
        PayState.payInProgress = true;
        LoginView loginView = (LoginView) View.inflate(this, R.layout.ujoy_view_login_root, null);
        loginView.setBackgroundColor(getResources().getColor(R.color.ujoy_color_dialog_translucent));
        loginView.setActionType(PayConstants.ACTION_BIND_UJOY);
        loginView.setCloseCallback(new CloseCallback() {
            @Override
            public void onClose() {
                refreshBind();
            }
        });
        // The overlay fills the content area above the fragments. Closing it triggers refreshBind
        // so the list shows any new binding.
        addContentView(loginView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void showModifyPwd() {
        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        fragment.setListener(this);
        switchFragment(fragment, modifyPwdTag);
    }

    private void showLoading() {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The codes map as follows: 9 and 10 toggle loading, 11 finishes, 8 opens password change, 12
     * opens the bind list, 5 opens bind-code, 2 and 3 start platform binding, and 7 opens the
     * account-bind overlay. Any other code is ignored.
     */
    @Override
    public void onAction(int type) {
        switch (type) {
            case 9:
                showLoading();
                break;
            case 10:
                hideLoading();
                break;
            case 11:
                finish();
                break;
            case 8:
                showModifyPwd();
                break;
            case 12:
                showBindFragment();
                break;
            case 5:
                showBindCodeFragment();
                break;
            case 2:
            case 3:
                startBind(type);
                break;
            case 7:
                showBindLoginView();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to SdkManager so that platform login flows started by startBind
        // can complete.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujoy_activity_user_manager);
        fragmentManager = getFragmentManager();
        backButton = findViewById(R.id.ujoy_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        loadingView = findViewById(R.id.ujoy_loading_layout);
        // enableTransitionType exists from API 16, so older devices skip the animation for layout
        // size changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RelativeLayout container = findViewById(R.id.ujoy_manager_container);
            container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }
        // This runs only after fragmentManager and loadingView are assigned, because the switching
        // and loading paths use them.
        handleIntentAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Platform login state and request throttling are reset each time this screen is
        // destroyed.
        SdkManager.getInstance().releasePlatformLogin();
        RequestThrottle.clear();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up and consumed, taking the same path as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
