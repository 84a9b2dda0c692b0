/*
 * Registration screen built on BaseFragment. onCreateView inflates the form, reuses initViews for
 * the title and inputs, and wires back, close, register and agreement clicks to onClick. It shows
 * or hides the agreement area by the mode given through setMode. onClick lets the base class
 * handle back and close first, then checks email and password and passes them to onRegisterSubmit,
 * or asks for the agreement.
 */
package com.sylavik.games.sdk.fragment;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.launch.PayConstants;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.util.SdkUtils;

/**
 * 注册fragment
 */
public class RegisterFragment extends BaseFragment {

    /**
     * Read only in onCreateView, so setMode must be called before the view is created. A value
     * equal to neither checked constant leaves the layout's own visibility and button text.
     */
    private int mode;


    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The base class runs first so back and close still work. Returning when callback is null
        // also blocks register and agreement taps.
        super.onClick(v);
        if (callback == null) {
            return;
        }
        // 注册
        if (id == R.id.ujoy_regiter) {
            if (RequestThrottle.isRateLimited(id)) {
                return;
            }
            // Checks run in the order email, password format, then match; the first failure shows
            // its toast and stops.
            String accout = email.getText().toString().trim();

            if (!SdkUtils.isValidEmail(accout)) {
                SdkUtils.showToast(PayState.getAppContext(),
                        R.string.ujoy_string_err_email_format_err);
                return;
            }
            if (!SdkUtils.isValidPassword(pwd.getText().toString().trim())) {
                SdkUtils.showToast(PayState.getAppContext(),
                        R.string.ujoy_string_pwd_format_err);
                return;
            }
            // Both entries are compared after trimming, so " abc " and "abc" match, and the
            // trimmed value is what gets submitted.
            if (!pwd.getText().toString().trim()
                    .equals(pwdAgain.getText().toString().trim())) {
                SdkUtils.showToast(PayState.getAppContext(),
                        R.string.ujoy_string_pwd_not_match);
                return;
            }

            // 处理注册逻辑
            callback.onRegisterSubmit(email.getText().toString().trim(),
                    pwd.getText().toString().trim());

        }
        // 用户协议
        if (id == R.id.ujoy_protocal) {
            if (RequestThrottle.isRateLimited(id)) {
                return;
            }
            callback.onAgreementRequested();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujoy_fragment_register, container, false);
        super.initViews(view);
        title.setText(R.string.ujoy_string_register_account);

        ImageView back = (ImageView) view.findViewById(R.id.ujoy_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ImageView close = (ImageView) view.findViewById(R.id.ujoy_title_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(this);

        View protocal_title = view
                .findViewById(R.id.ujoy_small_title_rl);

        CheckBox checkBox = ((CheckBox) view.findViewById(R.id.ujoy_login_agree));

        StateListDrawable stateListDrawable = new StateListDrawable();
        checkBox.setButtonDrawable(stateListDrawable);

        final TextView register = ((TextView) view
                .findViewById(R.id.ujoy_regiter));
        // 注册按钮
        register.setOnClickListener(this);

        RelativeLayout agreen_protocal = ((RelativeLayout) view
                .findViewById(R.id.ujoy_agreen_rl));

        // Set before the listener is attached, so this initial state does not call setEnabled;
        // unchecking later disables the register button.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                register.setEnabled(isChecked);
            }
        });

        view.findViewById(R.id.ujoy_protocal).setOnClickListener(this);

        // In this mode the agreement row and its title are hidden and the button gets different
        // text.
        if (mode == PayConstants.TYPE_ACTION_ONE_FLAG) {
            protocal_title.setVisibility(View.GONE);
            agreen_protocal.setVisibility(View.GONE);
            register.setText(R.string.ujoy_string_regist_bind);
        } else if (mode == PayConstants.TYPE_ACTION_TWO) {
            protocal_title.setVisibility(View.VISIBLE);
            agreen_protocal.setVisibility(View.VISIBLE);
            register.setText(R.string.ujoy_string_regist);
        }
        return view;
    }

}
