/*
 * Extends ScrollView with two behaviours. Each scroll position change is forwarded to an optional
 * OnScrollListener. A horizontal drag is not intercepted, so child views can handle it.
 * onInterceptTouchEvent remembers the down point and compares each later move against it using the
 * system touch slop.
 */
package com.welmenix.etc.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 .desc 可监听滚动变化的 ScrollView，横向滑动时不拦截触摸事件
 */

public class MyScrollView extends ScrollView {
	private OnScrollListener scrollListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The slop is scaled for the screen density, and a horizontal move must be larger than it
		// before the scroll view gives up the gesture.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public OnScrollListener getOnScrollistener() {
		return scrollListener;
	}

	public void setOnScrollistener(OnScrollListener l) {
		this.scrollListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// Called after the superclass updates its state. l and t are the new horizontal and
			// vertical scroll offsets.
			scrollListener.onScrolled(this, l, t, oldl, oldt);
		}
	}

	public interface OnScrollListener {
		/**
		 * 滚动位置变化时回调
		 *
		 * @param scrollView 发生滚动的 ScrollView
		 * @param x 当前横向位置
		 * @param y 当前纵向位置
		 * @param oldx 之前的横向位置
		 * @param oldy 之前的纵向位置
		 */
		public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private float mDownX;
	private float mDownY;
	private float mTouchSlop;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The down point is stored so each ACTION_MOVE measures its offset from where the
				// gesture began.
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				/*
				 * 横向滑动超过阈值时不拦截，交给子View处理
				 */
				float moveX;
				float moveY;
				// Both branches give the same absolute distances, moveX and moveY.
				if (ev.getY() > mDownY) {
					moveX = Math.abs(ev.getX() - mDownX);
					moveY = Math.abs(ev.getY() - mDownY);
				} else {
					moveX = Math.abs(mDownX - ev.getX());
					moveY = Math.abs(mDownY - ev.getY());
				}
				// For example, a move 30 px sideways and 10 px down, with a slop of 16, returns
				// false and leaves the drag to the child. A more vertical move falls through to
				// normal ScrollView interception.
				if (moveX > mTouchSlop && moveX > moveY) {
					return false;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
