/*
 * Shows the user-agreement terms inside this frame and turns the four button taps into outcomes.
 * Disagree reports a login failure with the user-cancel text through SdkManager and removes the
 * view. Agree-all notifies the callback and then removes the view. The two document buttons only
 * ask the callback to open a document, so the dialog stays up.
 */
package com.sylavik.games.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.util.SdkUtils;

/**
 * 用户协议弹窗
 */
public class AgreementDialog extends FrameLayout {
    public AgreementDialog(final Context context, final Callback callback) {
        super(context);

        // Inflating with this as the root attaches the layout's children directly, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ujoy_dialog_agreen_terms, this);
        ((TextView) findViewById(R.id.ujoy_small_title)).setText(R.string.ujoy_string_user_protocal);

        findViewById(R.id.ujoy_disagreen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure is reported before the view is removed, so the cancel reaches the
                // SDK even though the dialog disappears.
                SdkManager.getInstance().handleLoginFail(getContext().getString(R.string.ujoy_string_user_cancel));
                AgreementDialog.this.dismiss();
            }
        });

        findViewById(R.id.ujoy_agreen_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback, agree-all still dismisses, but nothing learns of the
                // agreement.
                if (callback != null) {
                    callback.onAgreeAll();
                }
                AgreementDialog.this.dismiss();
            }
        });

        findViewById(R.id.ujoy_agreen_user_protocal).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Type 1 is the user protocol and 2 the privacy policy; the dialog is not
                    // dismissed, so the user comes back to it.
                    callback.onOpenDocument(1);
                }
            }
        });

        findViewById(R.id.ujoy_agreen_privacy_policy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOpenDocument(2);
                }
            }
        });

    }

    private void dismiss() {
        SdkUtils.removeView(this);
    }

    public interface Callback {
        void onAgreeAll();

        /**
         * Receives 1 for the user protocol and 2 for the privacy policy.
         */
        void onOpenDocument(int type);
    }
}
