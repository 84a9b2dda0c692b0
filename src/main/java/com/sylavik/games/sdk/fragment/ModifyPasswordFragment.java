/*
 * Lets a user change their password. onViewCreated binds the old, new and confirmation fields and
 * the finish button, onClick validates the input, and submitModify sends it through
 * SdkApi.changePassword. Progress is reported to the ActionListener only as integer codes: 9
 * before the request, 10 when it ends either way, and 11 after the success toast. Every value is
 * trimmed before use, so leading and trailing spaces are never part of a password sent.
 */
package com.sylavik.games.sdk.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.callback.ActionListener;
import com.sylavik.games.sdk.launch.ErrorCodes;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.util.SdkUtils;

public class ModifyPasswordFragment extends Fragment implements View.OnClickListener {

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private ActionListener listener;

    /**
     * setListener must have been called before a valid submit, because the listener is called here
     * and in both result branches without a null check. Code 10 comes first in both branches, so
     * the listener gets it once per request whatever the result, and 11 follows only on success.
     */
    private void submitModify() {
        listener.onAction(9);
        SdkApi.changePassword(oldPwdInput.getText().toString().trim(), newPwdInput.getText().toString().trim(),
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        listener.onAction(10);
                        SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_modify_success);
                        listener.onAction(11);
                    }

                    @Override
                    public void onFailure(Throwable error, int status) {
                        listener.onAction(10);
                        SdkUtils.showToast(PayState.getAppContext(), ErrorCodes.getErrorStringRes(status));
                    }
                });
    }

    public void setListener(final ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.ujoy_finish) {
            // Repeated taps are limited through RequestThrottle before any validation runs.
            if (RequestThrottle.isRateLimited(id)) {
                return;
            }
            // Checks run in this order: empty fields, then new password against confirmation, then
            // new-password format. The first failure shows its toast and stops; for example, new
            // "abc" with confirmation "abd" reports the mismatch without checking format. The old
            // password is checked only for emptiness.
            if (newPwdInput.getText().toString().trim().isEmpty() || oldPwdInput.getText().toString().trim().isEmpty()
                    || confirmPwdInput.getText().toString().trim().isEmpty()) {
                SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_modify_password_err);
                return;
            } else if (!newPwdInput.getText().toString().trim().equals(confirmPwdInput.getText().toString().trim())) {
                SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_new_pwd_not_match);
                return;
            } else if (!SdkUtils.isValidPassword(newPwdInput.getText().toString().trim())) {
                SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_pwd_format_err);
                return;
            }
            submitModify();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ujoy_fragment_modify_password, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.ujoy_small_title);
        title.setText(R.string.ujoy_string_modify_pwd);
        view.findViewById(R.id.ujoy_finish).setOnClickListener(this);

        confirmPwdInput = (EditText) view.findViewById(R.id.ujoy_modify_pwd_again);
        newPwdInput = (EditText) view.findViewById(R.id.ujoy_modify_new);
        oldPwdInput = (EditText) view.findViewById(R.id.ujoy_modify_old);

    }
}
