/*
 * Locks the screen orientation to whatever the device reports at creation and then passes screen
 * setup to ScreenUtils. It also hides the soft keyboard when a finger goes down outside the
 * EditText that has focus. All touch events pass through dispatchTouchEvent. Only ACTION_DOWN goes
 * through the keyboard check.
 */
package com.sylavik.games.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sylavik.games.sdk.util.ScreenUtils;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration = getResources().getConfiguration();
        // The orientation is read once here and then requested as a fixed value, so later
        // rotations keep the orientation the activity started in.
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
        //设置横竖屏
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ScreenUtils.setupScreen(this, isLandscape);
    }

    //这里与一键清除输入焦点相关
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The field's bounds are taken in window coordinates and compared strictly, so a touch
            // exactly on an edge counts as outside. For example, a field at left 100 and width 200
            // has right 300, so a touch at x=300 hides the keyboard.
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);

        }
        // When nothing has focus, or the focused view is not an EditText, the keyboard is never
        // hidden.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView = getCurrentFocus();

            if (shouldHideKeyboard(focusView, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    // Focus is cleared so that the field stops holding the input connection.
                    // onWindowFocusChanged(true) is then called directly on the activity.
                    focusView.clearFocus();
                    onWindowFocusChanged(true);
                }
            }
            // The down event is still dispatched normally after the keyboard is hidden, so the
            // touched view also receives it.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
