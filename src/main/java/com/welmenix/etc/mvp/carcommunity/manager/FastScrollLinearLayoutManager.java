/*
 * Makes RecyclerView smooth scrolls take the same time per pixel on every screen density. The
 * constructor derives scrollSpeed from the display density. Each smoothScrollToPosition call
 * builds a scroller that reads that field, aims it at the position and starts it.
 */
package com.welmenix.etc.mvp.carcommunity.manager;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class FastScrollLinearLayoutManager extends LinearLayoutManager {

    private Context context;

    private float scrollSpeed = 0.03f;

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
        initScrollSpeed();
    }

    private void initScrollSpeed() {
        // The density factor cancels out in calculateSpeedPerPixel. For example, density 3 gives
        // 0.06, and 0.06 / 3 = 0.02 ms per pixel, so a 1000 px scroll takes about 20 ms on any
        // screen.
        scrollSpeed = context.getResources().getDisplayMetrics().density * 0.02f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {     //返回滑过1px时间开销
                return scrollSpeed / displayMetrics.density;         //返回滑过1px时间开销
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {

                return super.calculateTimeForScrolling(dx);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }


}
