/*
 * Fills the status bar area: the width comes from the parent's spec and the height is always the
 * status bar height. Before Lollipop the background is black; on later versions it is the title
 * background color.
 */
package com.sylavik.games.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.util.FeatureFlags;

/**
 * StatusBarView 全屏状态栏
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundColor(resources.getColor(R.color.ujoy_color_black));
        } else {
            setBackgroundColor(resources.getColor(R.color.ujoy_color_title_bg));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any height from the layout is replaced by an exact spec of the status bar height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(FeatureFlags.getStatusBarHeight(getContext().getApplicationContext()), MeasureSpec.EXACTLY));
    }
}
