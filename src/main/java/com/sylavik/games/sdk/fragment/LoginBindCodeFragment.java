/*
 * Login screen where the user enters a uid and a bind code. onCreateView inflates the layout,
 * shows the back, close and confirm buttons, wires them to onClick and keeps both inputs. onClick
 * maps close and back to onCloseOrBack(true) and onCloseOrBack(false). For confirm, it checks the
 * inputs and hands them to onBindCodeSubmit without sending any request itself.
 */
package com.sylavik.games.sdk.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.callback.UserCallbacks.ManagerCallback;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.util.SdkUtils;

/**
 * 绑定码登录页面
 */
public class LoginBindCodeFragment extends Fragment implements
        View.OnClickListener {


    // 接口回调
    protected ManagerCallback listener;

    /**
     * Assigned in onCreateView; onClick reads them, so confirm only works once the view has been
     * created.
     */
    private EditText uidInput;
    private EditText codeInput;

    public void setListener(ManagerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ujoy_title_close) {
            if (listener != null) {
                listener.onCloseOrBack(true);
            }
        }
        if (id == R.id.ujoy_title_back) {
            if (listener != null) {
                listener.onCloseOrBack(false);
            }
        }
        if (id == R.id.ujoy_confirm) {
            // A rate-limited tap is dropped before the inputs are read.
            if (RequestThrottle.isRateLimited(id)) {
                return;
            }
            String uid = uidInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            // Both fields must be non-empty after trimming, so a uid of three spaces counts as
            // empty. Only then does SdkUtils.isBindCodeValid check the code, and a null listener
            // means a valid pair is silently dropped.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(code)) {
                SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_code_or_uid_empty);
            } else if (SdkUtils.isBindCodeValid(code)) {
                if (listener != null) {
                    listener.onBindCodeSubmit(uid, code);
                }
            } else {
                SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_bindcode_contain_illegal_characters);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujoy_fragment_login_bindcode, container, false);

        TextView title = (TextView) view.findViewById(R.id.ujoy_small_title);
        title.setText(R.string.ujoy_string_login_by_bindcode);

        ImageView back = (ImageView) view.findViewById(R.id.ujoy_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ImageView close = (ImageView) view.findViewById(R.id.ujoy_title_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(this);

        view.findViewById(R.id.ujoy_confirm).setOnClickListener(this);

        uidInput = (EditText) view.findViewById(R.id.ujoy_uid);
        codeInput = (EditText) view.findViewById(R.id.ujoy_code);

        return view;
    }

}
