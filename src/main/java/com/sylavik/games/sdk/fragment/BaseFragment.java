/*
 * Shared base for account screens: initViews looks up the title, email and both password inputs
 * from an inflated layout and routes the back button to this fragment's onClick. onClick turns
 * close into onCloseOrBack(true) and back into onCloseOrBack(false) on the callback set by
 * setListener, and does nothing while that callback is null.
 */
package com.sylavik.games.sdk.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.callback.UserCallbacks.ManagerCallback;

/**
 * 账号相关界面的基类，负责标题栏和输入框的初始化
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    // 接口回调
    protected ManagerCallback callback;

    // Views
    protected TextView title;
    protected EditText email, pwd, pwdAgain;

    protected void initViews(View v) {
        title = (TextView) v.findViewById(R.id.ujoy_small_title);
        email = (EditText) v.findViewById(R.id.ujoy_input_email);
        v.findViewById(R.id.ujoy_title_back).setOnClickListener(this);
        pwd = (EditText) v.findViewById(R.id.ujoy_input_pwd);
        pwdAgain = (EditText) v.findViewById(R.id.ujoy_input_pwd_again);
    }

    /**
     * 设置内容更新监听
     */
    public void setListener(ManagerCallback listener) {
        this.callback = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button is not wired in initViews, so a subclass must register it for this
        // branch to run.
        if (id == R.id.ujoy_title_close) {
            if (callback != null) {
                callback.onCloseOrBack(true);
            }
        }
        if (id == R.id.ujoy_title_back) {
            if (callback != null) {
                callback.onCloseOrBack(false);
            }
        }
    }

}
