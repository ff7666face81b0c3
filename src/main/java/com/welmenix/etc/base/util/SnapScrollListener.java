/*
 * Forwards RecyclerView scroll events to an OnSnapListener and reports the adapter position of the
 * snapped item when that position changes. onScrolled passes on each scroll delta.
 * onScrollStateChanged asks the SnapHelper for the current snap view, relays the new state, and
 * then calls onSnapPositionChanged once for each new position.
 */
package com.welmenix.etc.base.util;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * 监测列表滚动到某个位置
 */
public class SnapScrollListener extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    private OnSnapListener listener;
    /**
     * Starts at -1 so that the first reported position, including 0, always differs from it and is
     * delivered.
     */
    private int lastPosition = -1;

    public SnapScrollListener(SnapHelper snapHelper, OnSnapListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (null != listener) {
            listener.onListScrolled(recyclerView,dx,dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        View snapView = snapHelper.findSnapView(manager);

        // With no snap view, for example in an empty list, the position defaults to 0.
        int position = 0;
        if (null != snapView) {
            position = manager.getPosition(snapView);
        }
        if (null != listener) {
            listener.onListScrollStateChanged(recyclerView, newState);
            // Reports when scrolling goes idle, or in any state once the position is 0.
            // lastPosition suppresses repeats, so settling on position 3 twice in a row calls back
            // only the first time.
            if (newState == RecyclerView.SCROLL_STATE_IDLE ||position == 0 ) {
                if (lastPosition != position) {
                    lastPosition = position;
                    listener.onSnapPositionChanged(position);
                }
            }
        }
    }

    public interface OnSnapListener {

        void onSnapPositionChanged(int position);

        void onListScrollStateChanged(RecyclerView recyclerView,int newState);

        void onListScrolled(RecyclerView recyclerView, int dx, int dy);


    }
}
