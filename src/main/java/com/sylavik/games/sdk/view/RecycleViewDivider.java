/*
 * Item decoration that reserves dividerSize pixels below every item and paints dividers with
 * either a Drawable or a solid Paint, whichever the constructor set. VERTICAL draws a vertical bar
 * to the right of each child, while any other orientation draws a horizontal line along the top
 * padding and one under each child. The first constructor uses the theme's list divider, the
 * second a drawable resource sized by its intrinsic height, and the last two a color with optional
 * padding and first-half-only drawing.
 */
package com.sylavik.games.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Holds a single attribute, read back at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider,
    };
    private int orientation;
    private Drawable divider;

    /**
     * Defaults to 1 pixel for the theme-divider constructor; the others override it.
     */
    private int dividerSize = 1;
    /**
     * Non-null only in the color constructors, where divider stays null; the draw methods check
     * both, so exactly one source paints.
     */
    private Paint paint;
    /**
     * Stored only for HORIZONTAL, so it is ignored in vertical mode.
     */
    private boolean firstHalfOnly = false;

    /**
     * Shortens each vertical bar by this much at its top and bottom; drawHorizontal does not use
     * it.
     */
    private int dividerPadding = 0;

    public RecycleViewDivider(Context context, int orientation) {
        // Only this constructor checks the orientation.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        // The TypedArray is recycled right after the drawable is read.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        divider = ContextCompat.getDrawable(context, drawableId);
        // The drawable's intrinsic height becomes both the reserved gap and the line thickness.
        dividerSize = divider.getIntrinsicHeight();
    }

    /**
     * 自定义分割线
     *
     * @param orientation   列表方向
     * @param dividerSize   分割线尺寸
     * @param dividerColor  分割线颜色
     * @param dividerPadding 分割线前后缩进（与orientation方向相反）
     * @param firstHalfOnly 为true时只绘制前一半子项的分割线（仅横向时生效）
     */
    public RecycleViewDivider(Context context, int orientation, int dividerSize,int dividerColor,
                              int dividerPadding, boolean firstHalfOnly){
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.dividerPadding = dividerPadding;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            this.firstHalfOnly = firstHalfOnly;
        }
    }


    public RecycleViewDivider(Context context, int orientation, int dividerSize,int dividerColor,
                              boolean firstHalfOnly){
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            this.firstHalfOnly = firstHalfOnly;
        }
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The gap always goes under the item, whatever the orientation; with dividerSize 2 every
        // child gets a 2-pixel bottom offset.
        outRect.set(0, 0, 0, dividerSize);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int top = parent.getPaddingTop();
        int childSize = parent.getChildCount();

        if (divider != null) {
            divider.setBounds(left, top, right, top + dividerSize);
            divider.draw(canvas);
        }
        if (null != paint){
            canvas.drawRect(left, top, right, top + dividerSize, paint);
        }
        if (firstHalfOnly) {
            // Integer division: 5 attached children give 2 lines under children, on top of the top
            // line.
            childSize /= 2;
        }

        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int bottom = child.getBottom() + layoutParams.bottomMargin;
            final int bottomOfDivider = bottom + dividerSize;
            if (divider != null) {
                divider.setBounds(left, bottom, right, bottomOfDivider);
                divider.draw(canvas);
            }
            if (null != paint){
                canvas.drawRect(left, bottom, right, bottomOfDivider, paint);
            }
        }
    }

    /**
     * 绘制纵向 item 分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            int top_inset = child.getTop() + dividerPadding;
            int bottom_inset = child.getBottom() - dividerPadding;
            if (divider != null) {
                divider.setBounds(left, top_inset, right, bottom_inset);
                divider.draw(canvas);
            }
            if (null != paint){
                canvas.drawRect(left, top_inset, right, bottom_inset, paint);
            }
        }
    }
}
