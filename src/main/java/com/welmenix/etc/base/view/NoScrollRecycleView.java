/*
 * Limits the directions in which a RecyclerView may scroll. The constructor installs a
 * LinearLayoutManager whose canScrollVertically and canScrollHorizontally also require the
 * matching flag. Both flags start false. onMeasure reads the same flags, and when neither is set
 * it measures the height with an almost unbounded AT_MOST limit.
 */
package com.welmenix.etc.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * .desc 限制滚动方向
 * 设置方法：
 * setLayoutManager(RecyclerView.LayoutManager layout)
 * setCanScrollVertically(boolean enable)
 * setCanScrollHorizontally(boolean enable)
 */
public class NoScrollRecycleView extends RecyclerView {
	private boolean verticalScrollEnabled = false;
	private boolean horizontalScrollEnabled = false;

	public NoScrollRecycleView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoScrollRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The flags are read on each query, so changing them later takes effect without a new
		// layout manager.
		setLayoutManager(new LinearLayoutManager(context) {
			@Override
			public boolean canScrollVertically() {
				return super.canScrollVertically() && verticalScrollEnabled;
			}

			@Override
			public boolean canScrollHorizontally() {
				return super.canScrollHorizontally() && horizontalScrollEnabled;
			}
		});
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (verticalScrollEnabled) {
			super.onMeasure(widthSpec, heightSpec);
		} else if (horizontalScrollEnabled) {
			super.onMeasure(widthSpec, heightSpec);
		} else {
			//禁止滑动，此处不指定会将单条item撑开
			super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		super.setLayoutManager(layout);
	}

	public void setCanScrollVertically(boolean vertical) {
		this.verticalScrollEnabled = vertical;
	}

	public void setCanScrollHorizontally(boolean horizontal) {
		this.horizontalScrollEnabled = horizontal;
	}

}
