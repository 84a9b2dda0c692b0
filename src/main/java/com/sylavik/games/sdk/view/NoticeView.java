/*
 * Builds a full-screen dim layer in code, holding a centered white box with the message and cancel
 * and ok buttons. Each button first removes the whole view through SdkUtils, then calls the
 * listener, which may be null.
 */
package com.sylavik.games.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavik.games.sdk.util.SdkUtils;

/**
 * 确认提示框：确定回调 onConfirm，取消回调 onCancel，点击后自行移除
 */
public class NoticeView extends FrameLayout {

    public NoticeView(Context context, String text, int type, final NoticeListener listener) {
        super(context);
        // 半透明遮罩，拦截下层点击
        setBackgroundColor(0x99000000);
        setClickable(true);

        // 16 dp converted to pixels; at a density of 2.0 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.BLACK);
        message.setGravity(Gravity.CENTER);
        box.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is removed before the listener runs, so the listener already sees it
                // gone.
                SdkUtils.removeView(NoticeView.this);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkUtils.removeView(NoticeView.this);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        box.addView(buttons);

        // The box is 280 dp wide (560 px at density 2.0) and centered; its height follows the
        // content.
        LayoutParams params = new LayoutParams((int) (280 * getResources().getDisplayMetrics().density),
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(box, params);
    }

    /**
     * One of the two runs per button press, after the view is removed.
     */
    public interface NoticeListener {
        void onConfirm();

        void onCancel();
    }
}
