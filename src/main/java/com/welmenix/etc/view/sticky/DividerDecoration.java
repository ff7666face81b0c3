/*
 * Draws a horizontal strip of one color under RecyclerView children and reserves that strip's
 * height below every item. onDraw walks the visible children from startIndex, works out the
 * rectangle just under each child and passes it to drawDivider. Subclasses can change the left
 * inset through getLeftMargin and the drawing through drawDivider. The loop bound leaves out the
 * final visible child while includeLast is false.
 */
package com.welmenix.etc.view.sticky;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private int leftMargin;
    private int rightMargin;
    private int dividerHeight;
    private Paint paint;
    private int color;
    private boolean includeLast =false;

    /**
     * Index among the currently attached child views (as passed to getChildAt), not an adapter
     * position.
     */
    private int  startIndex=0;


    /**
     * 分割线
     *
     * @param color         颜色
     * @param height        高度
     * @param leftMargin    左侧边距
     * @param rightMargin   右侧边距
     * @param startIndex    开始绘制的下标
     */
    public DividerDecoration(int color, int height, int leftMargin, int rightMargin, int startIndex) {
        this.color = color;
        this.dividerHeight = height;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        this.startIndex = startIndex;
    }


    /**
     * Light gray, 1 pixel high, no margins, starting at the first child.
     */
    public DividerDecoration() {
        this(Color.parseColor("#eeeeee"), 1, 0, 0);
    }

    public DividerDecoration(int leftMargin) {
        this(Color.parseColor("#eeeeee"), 1, leftMargin, 0);
    }

    public DividerDecoration(int color, int height, int leftMargin, int rightMargin) {
        this(color, height, leftMargin, rightMargin,0);
    }





    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left;
        int right;
        int top;
        int bottom;
        int count;
        // With includeLast false the last attached child gets no divider; for example, 5 children
        // give count 4, so children 0 to 3 are drawn under.
        count = parent.getChildCount() - (includeLast ? 0 : 1);
        for (int i = startIndex; i < count; i++) {

            View view = parent.getChildAt(i);

            // The inset adds the child's own left padding to its left edge, so the line lines up
            // with the child's content.
            left = view.getPaddingLeft() + view.getLeft() + getLeftMargin(view);
            right = view.getRight() - rightMargin;
            // The strip starts at the child's bottom edge and fills the gap that getItemOffsets
            // reserves below it.
            top = view.getBottom();
            bottom = top + dividerHeight;
            drawDivider(c, left, top, right, bottom, view);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved under every item, including the last one, which onDraw does not draw
        // under.
        outRect.set(0, 0, 0, dividerHeight);
    }

    /**
     * Hook that lets a subclass vary the left inset per child; the default is the fixed
     * constructor margin.
     */
    protected int getLeftMargin(View view) {
        return leftMargin;
    }

    protected void drawDivider(Canvas c, int left, int top, int right, int bottom, View view) {
        c.drawRect(left, top, right, bottom, paint);
    }
}
