/*
 * Screen for binding the account with a bind code. onViewCreated prefills the uid from the cached
 * login result and, when a code is already bound, locks both inputs and hides the button. Tapping
 * the button runs bindWithCode, which checks the code and shows a confirmation NoticeView over the
 * activity. Confirming calls doBind, which sends the request through SdkApi.loginByType, caches
 * the returned result and reports progress through the ActionListener.
 */
package com.sylavik.games.sdk.fragment;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.api.ResultCallback;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.callback.ActionListener;
import com.sylavik.games.sdk.launch.ErrorCodes;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.util.SdkUtils;
import com.sylavik.games.sdk.view.NoticeView;

/**
 * 绑定码绑定界面
 *
 */
public class BindAccountFragment extends Fragment {

    /**
     * Receives the numeric action codes sent around the bind request; when it is null, each
     * notification is skipped.
     */
    private ActionListener listener;

    /**
     * Only the code is checked here. An empty code, or one that SdkUtils.isBindCodeValid rejects,
     * shows a toast and stops; the uid goes on to the confirmation step unchecked.
     */
    private void bindWithCode(String uid, String code) {
        if (TextUtils.isEmpty(code)) {
            SdkUtils.showToast(PayState.getAppContext(),
                    R.string.ujoy_string_code_or_uid_empty);
            return;
        }
        if (SdkUtils.isBindCodeValid(code)) {
            showNoticeView(uid, code);
        } else {
            SdkUtils.showToast(PayState.getAppContext(), R.string.ujoy_string_bindcode_contain_illegal_characters);
        }
    }

    /**
     * Overlay currently attached to the activity's content; dismissNoticeView detaches it and
     * clears this reference.
     */
    private NoticeView noticeView;

    /**
     * Returns early when the fragment is detached, because the overlay needs the activity as its
     * context and as the full-size parent it is added to.
     */
    private void showNoticeView(final String uid, final String code) {
        if (getActivity() == null) {
            return;
        }
        noticeView = new NoticeView(getActivity(), code, 4, new NoticeView.NoticeListener() {

            @Override
            public void onConfirm() {
                doBind(uid, code);
            }

            @Override
            public void onCancel() {
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (getActivity() != null) {
            getActivity().addContentView(noticeView,
                    params);
        }
    }

    /**
     * Action code 9 is sent before the request and 10 after it ends either way, so every 9 is
     * followed by one 10; on success, 12 follows the 10.
     */
    private void doBind(final String uid, final String code) {
        if (listener != null) {
            listener.onAction(9);
        }
        // 绑定
        SdkApi.loginByType(true, false, uid, code, 5, new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The entered code is stored on the result before caching, so a later
                // onViewCreated finds it through getBindCode and shows the locked, already-bound
                // state.
                result.setBindValue(code);
                SdkManager.getInstance().cacheLoginResult(result);
                if (listener != null) {
                    listener.onAction(10);
                    listener.onAction(12);
                }
            }

            @Override
            public void onFailure(Throwable ex, int errorType) {

                if (listener != null) {
                    listener.onAction(10);
                }

                // ErrorCodes maps the error type to a string resource. The same text is shown as a
                // toast and passed to the global login callback when one is registered.
                String errorMsg = PayState.getAppContext().getString(ErrorCodes.getErrorStringRes(errorType));
                SdkUtils.showToast(PayState.getAppContext(), errorMsg);
                if (PayState.getLoginCallback() != null) {
                    PayState.getLoginCallback().onBindFail(errorMsg);
                }
            }

        });
    }

    public void dismissNoticeView() {
        SdkUtils.removeView(noticeView);
        noticeView = null;
    }


    public void setListener(ActionListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ujoy_fragment_bind_bindcode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(R.id.ujoy_small_title);
        title.setText(R.string.ujoy_string_usermanger_bind);

        TextView bind = (TextView) view.findViewById(R.id.ujoy_publish);
        final EditText uidInput = (EditText) view.findViewById(R.id.ujoy_uid);
        final EditText codeInput = (EditText) view.findViewById(R.id.ujoy_code);
        TextView hint = (TextView) view.findViewById(R.id.ujoy_bindcode_hint);
        // API 24 and later use the two-argument fromHtml with legacy mode; older releases have
        // only the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            hint.setText(Html.fromHtml(getString(R.string.ujoy_string_bindcode_hint), Html.FROM_HTML_MODE_LEGACY));
        } else {
            hint.setText(Html.fromHtml(getString(R.string.ujoy_string_bindcode_hint)));
        }
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRateLimited(v.getId())) {
                    return;
                }

                String uid = uidInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                bindWithCode(uid, code);
            }
        });
        // fill in uid and code
        LoginResult result = SdkManager.getInstance().getLoginResult();
        if (result != null && result.isLoggedIn()) {
            uidInput.setText(result.getOpenId());
            // TYPE_NULL keeps the keyboard from editing the logged-in user's prefilled uid.
            uidInput.setInputType(InputType.TYPE_NULL);
            if (!TextUtils.isEmpty(result.getBindCode())) {
                codeInput.setText(result.getBindCode());
                codeInput.setInputType(InputType.TYPE_NULL);
                bind.setVisibility(View.GONE);
            } else {
                bind.setVisibility(View.VISIBLE);
            }
        }
    }
}
