/*
 * Gives text an outline and glow by drawing it twice: a hidden inner TextView with a thick orange
 * stroke underneath, then this view's own text with a shine-colored shadow on top. onMeasure
 * copies the text into the inner view, and measuring and layout pass the same sizes and bounds to
 * it, so the two copies line up.
 */
package com.sylavik.games.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.sylavik.games.sdk.R;

public class ShineTextView extends AppCompatTextView {
    /**
     * Never added to the view tree; it is only measured, laid out and drawn by hand through this
     * view.
     */
    private TextView innerTextView;

    public ShineTextView(Context context) {
        super(context);
        innerTextView = new TextView(context);
    }

    public ShineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerTextView = new TextView(context, attrs);
    }

    public ShineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerTextView = new TextView(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = innerTextView.getPaint();
        // A stroke of 6 with FILL_AND_STROKE widens the glyphs, so the orange shows as a border
        // around the normal text drawn next.
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        innerTextView.setTextColor(getResources().getColor(R.color.ujoy_color_orange));
        innerTextView.setGravity(getGravity());
        innerTextView.draw(canvas);
        // Compound drawables are cleared on every draw.
        setCompoundDrawables(null, null, null, null);
        setShadowLayer(12, 0, 0, getResources().getColor(R.color.ujoy_color_shine));
        super.onDraw(canvas);
        // Requests another draw from inside onDraw, so the view redraws every frame.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        innerTextView.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = innerTextView.getText();
        // Copies the text only when it changed, since onMeasure runs often.
        if (text == null || !text.equals(getText())) {
            innerTextView.setText(getText());
            postInvalidate();
        }
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
