/*
 * Runs a two-step password reset inside one view. In the code step the user enters an email,
 * requests a verification mail through SdkApi.postRequest and types the received code; in the
 * password step a ViewStub is revealed for the new password and its confirmation. inCodeStep
 * decides which step the shared continue button acts on, and showCodeStep and showPasswordStep
 * change visibility, button label and title together. The final submit goes to the inherited
 * callback through onResetPasswordSubmit with email, password and code, so the reset request
 * itself is made outside this class. A 30-second CountDownTimer keeps the get-code button disabled
 * after a successful send and is cancelled in onDestroy.
 */
package com.sylavik.games.sdk.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.launch.ErrorCodes;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.util.FeatureFlags;
import com.sylavik.games.sdk.util.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordFragment extends BaseFragment {

    private ViewStub resetStub;
    private RelativeLayout sendCodeLayout;
    private TextView continueButton;
    private View rootView;
    private CountDownTimer codeTimer;
    private TextView hintText;
    private EditText codeInput;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView getCodeButton;
    /**
     * True while the email and code step is visible; it also decides whether the back button
     * changes step or is passed on.
     */
    private boolean inCodeStep;

    /**
     * A running timer is cancelled first, so repeated sends never leave two timers writing to the
     * button. The button stays disabled until onFinish enables it again. Each tick shows whole
     * seconds left, truncated, so 12500 ms left shows "12".
     */
    private void startCodeTimer() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeTimer = new CountDownTimer(30000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000L;
                getCodeButton.setText(String.valueOf(seconds));
            }

            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.ujoy_string_get_verification_code);
            }
        }.start();
    }

    /**
     * Making the ViewStub visible inflates it on first use, which is why the password fields are
     * looked up from rootView here, and only while they are still null. Both fields are cleared
     * each time, so returning to this step never shows an earlier entry.
     */
    private void showPasswordStep() {
        inCodeStep = false;
        sendCodeLayout.setVisibility(View.GONE);
        resetStub.setVisibility(View.VISIBLE);

        if (pwd == null) {
            pwd = (EditText) rootView.findViewById(R.id.ujoy_input_pwd);
        }
        if (pwdAgain == null) {
            pwdAgain = (EditText) rootView.findViewById(R.id.ujoy_input_pwd_again);
        }
        pwd.setText("");
        pwdAgain.setText("");

        continueButton.setText(R.string.ujoy_string_finish);
        hintText.setVisibility(View.GONE);
        title.setText(R.string.ujoy_string_set_new_pwd);
    }

    private void showCodeStep() {
        inCodeStep = true;
        resetStub.setVisibility(View.GONE);
        sendCodeLayout.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.ujoy_string_continue);
        // TextView.length() is the length of the hint text, so the hint reappears only after a
        // code mail was sent and the hint was filled in.
        hintText.setVisibility(hintText.length() > 0 ? View.VISIBLE : View.GONE);
        title.setText(R.string.ujoy_string_forget_password);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back from the password step returns to the code step and stops there without reaching
        // super.onClick; from the code step it falls through like any other click.
        if (id == R.id.ujoy_title_back && !inCodeStep) {
            showCodeStep();
            return;
        }
        // Without a callback, every remaining click, including close and back from the code step,
        // is dropped before super.onClick.
        if (callback == null) {
            return;
        }
        if (id == R.id.ujoy_getcode) {
            // Throttling is keyed on the view id, so get-code and continue are limited separately.
            if (RequestThrottle.isRateLimited(id)) {
                return;
            }
            String email = this.email.getText().toString().trim();
            if (!SdkUtils.isValidEmail(email)) {
                SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_err_email_format_err);
            } else {
                // Disabled before the request is sent; the failure path enables it again, and the
                // success path leaves that to the timer.
                getCodeButton.setEnabled(false);
                callback.showLoading();
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("locale", FeatureFlags.getLocale(PayState.getAppContext()));
                params.put("gameId", PayState.getConfig().gameId);
                SdkApi.postRequest(ApiUrls.forgetMailUrl(), params, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.hideLoading();
                        // The hint is filled with the address the mail was sent to, which is what
                        // lets showCodeStep show it again later.
                        hintText.setText(String.format(PayState.getAppContext().getString(R.string.ujoy_string_verify_email_hint),
                                email));
                        hintText.setVisibility(View.VISIBLE);

                        startCodeTimer();
                        SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_email_code_send_success);
                    }

                    @Override
                    public void onFailure(Throwable error, int status) {
                        callback.hideLoading();
                        getCodeButton.setEnabled(true);
                        SdkUtils.showToast(PayState.getAppContext(), ErrorCodes.getErrorStringRes(status));
                    }
                });
            }
        }

        if (id == R.id.ujoy_continue) {
            if (RequestThrottle.isRateLimited(id)) {
                return;
            }

            if (inCodeStep) {
                // Only emptiness is checked here; the code goes nowhere until the final submit
                // carries it along.
                if (email.getText().toString().trim().isEmpty() || codeInput.getText().toString().trim().isEmpty()) {
                    SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_code_or_email_empty);
                    return;
                }
                showPasswordStep();
            } else {
                String password = pwd.getText().toString().trim();
                // The mismatch check comes before the format check, so two different invalid
                // entries report the mismatch.
                if (!password.equals(pwdAgain.getText().toString().trim())) {
                    SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_pwd_not_match);
                    return;
                } else if (!SdkUtils.isValidPassword(password)) {
                    SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_pwd_format_err);
                    return;
                }
                callback.onResetPasswordSubmit(email.getText().toString().trim(), password,codeInput.getText().toString().trim());
            }
        }
        // Reached by get-code and continue clicks that did not return early, and by the close
        // button.
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ujoy_fragment_forgot, container, false);
        initViews(root);
        continueButton = (TextView) root.findViewById(R.id.ujoy_continue);
        continueButton.setOnClickListener(this);
        
        hintText = root.findViewById(R.id.ujoy_forget_hint_after);
        codeInput = root.findViewById(R.id.ujoy_verification_code);
        hintText.setVisibility(View.GONE);
        // Holds the password-step layout and stays uninflated until showPasswordStep runs.
        resetStub = (ViewStub) root.findViewById(R.id.ujoy_forget_second);
        sendCodeLayout = (RelativeLayout) root.findViewById(R.id.ujoy_send_code_rl);
        backButton = root.findViewById(R.id.ujoy_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
        closeButton = (ImageView) root.findViewById(R.id.ujoy_title_close);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);
        getCodeButton = root.findViewById(R.id.ujoy_getcode);
        getCodeButton.setOnClickListener(this);
        title.setText(R.string.ujoy_string_forget_password);
        // Kept because the password fields live inside the stub and can only be found after it
        // inflates.
        rootView = root;
        // Starts on the code step, which also sets inCodeStep and the matching button label.
        showCodeStep();
        return root;
    }

    /**
     * Cancelling stops a pending tick or finish from touching the button after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
