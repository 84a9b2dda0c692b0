/*
 * An email-and-password form with two modes chosen by setLoginType. With TYPE_ACTION_ONE_FLAG, the
 * submit and register labels switch to their binding strings and the remember-me and
 * forgot-password controls are hidden. With TYPE_ACTION_TWO, it shows the login labels, the
 * remember-me box and the forgot-password link, and may prefill the saved account name. Clicks go
 * first to BaseFragment.onClick, then to the inherited callback for submit, forgot password and
 * register, while the eye icon toggles password visibility locally. The remember-me state is kept
 * in LocalStorage under PayConstants.KEY_IS_REMEMBER.
 */
package com.sylavik.games.sdk.fragment;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.launch.PayConstants;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.util.LocalStorage;

public class PasswordLoginFragment extends BaseFragment {
    /**
     * Read only in onViewCreated, so setLoginType must be called before the view is created; any
     * value other than the two handled constants leaves the labels and visibility as the layout
     * sets them.
     */
    private int loginType;
    private ImageView eyeIcon;
    /**
     * Starts false to match the hidden input type and closed-eye icon set in onViewCreated; the
     * flag and the field must stay in step, or the toggle works in reverse.
     */
    private boolean passwordVisible = false;

    public void setLoginType(final int loginType) {
        this.loginType = loginType;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // super.onClick runs for every click, even when there is no callback, before the id checks
        // below.
        super.onClick(v);
        if (callback == null) {
            return;
        }
        if (id == R.id.ujoy_login) {
            // Only the submit button is throttled; forgot, register and eye clicks are not.
            if (RequestThrottle.isRateLimited(id)) {
                return;
            }
            callback.onLoginSubmit(email.getText().toString().trim(), pwd.getText().toString().trim());
        }
        if (id == R.id.ujoy_forget_pwd) {
            callback.onForgotPasswordRequested();
        }
        if (id == R.id.ujoy_goto_register) {
            callback.onRegisterRequested();
        }
        if (id == R.id.ujoy_pwd_eye) {
            // TYPE_CLASS_TEXT is combined with each variation because a variation alone is not a
            // complete text input type.
            if (!passwordVisible) {
                // Show password
                pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                eyeIcon.setImageResource(R.drawable.ujoy_icon_eye_open);
                passwordVisible = true;
            } else {
                // Hide password
                pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                eyeIcon.setImageResource(R.drawable.ujoy_icon_eye_close);
                passwordVisible = false;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.ujoy_fragment_login, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.ujoy_login_remember);
        eyeIcon = (ImageView) view.findViewById(R.id.ujoy_pwd_eye);
        eyeIcon.setOnClickListener(this);
        // An empty StateListDrawable draws nothing, so it removes the platform check mark from the
        // box.
        StateListDrawable stateDraw = new StateListDrawable();
        checkBox.setButtonDrawable(stateDraw);
        // The saved state is applied before the change listener is attached, so restoring it does
        // not write it back.
        checkBox.setChecked(LocalStorage.getBoolean(PayState.getAppContext(), PayConstants.KEY_IS_REMEMBER));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored at once, not only after a successful login.
                LocalStorage.putBoolean(PayState.getAppContext(), PayConstants.KEY_IS_REMEMBER, isChecked);
            }
        });
        TextView tvRem = view.findViewById(R.id.ujoy_remeber_tv);
        view.findViewById(R.id.ujoy_title_close).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ujoy_title_close).setOnClickListener(this);
        view.findViewById(R.id.ujoy_title_back).setOnClickListener(this);

        TextView tvLogin = (TextView) view.findViewById(R.id.ujoy_login);
        tvLogin.setOnClickListener(this);
        TextView tvForgetPwd = (TextView) view.findViewById(R.id.ujoy_forget_pwd);
        tvForgetPwd.setOnClickListener(this);
        TextView tvGotoR = (TextView) view.findViewById(R.id.ujoy_goto_register);
        tvGotoR.setOnClickListener(this);
        pwd.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        eyeIcon.setImageResource(R.drawable.ujoy_icon_eye_close);
        view.findViewById(R.id.ujoy_title_back).setVisibility(View.VISIBLE);
        if (loginType == PayConstants.TYPE_ACTION_ONE_FLAG) {
            tvLogin.setText(R.string.ujoy_string_usermanger_to_bind);
            tvForgetPwd.setVisibility(View.GONE);
            tvRem.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            tvGotoR.setText(R.string.ujoy_string_regist_bind);

        } else if (loginType == PayConstants.TYPE_ACTION_TWO) {
            tvGotoR.setText(R.string.ujoy_string_regist);
            tvLogin.setText(R.string.ujoy_string_login);
            checkBox.setVisibility(View.VISIBLE);
            tvForgetPwd.setVisibility(View.VISIBLE);
            tvRem.setVisibility(View.VISIBLE);
            String loginName = LocalStorage.getString(PayState.getAppContext(), PayConstants.KEY_ACCOUNT_NAME);
            // Prefill needs both a saved name and a checked remember box, so unticking the box
            // stops the name from appearing next time, although nothing here removes the stored
            // name.
            if (!TextUtils.isEmpty(loginName) && checkBox.isChecked()) {
                email.setText(loginName);
            }
        }
    }
}
