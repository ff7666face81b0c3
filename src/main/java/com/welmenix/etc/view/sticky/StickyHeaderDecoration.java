/*
 * Pins a copy of the current section header over the top of a RecyclerView that uses a
 * LinearLayoutManager. Each onDrawOver pass scans the attached children for the first header and
 * records header adapter positions in stickyPositions. It then binds the right section into one
 * holder, created once from the list's adapter, sets an offset so an approaching header pushes the
 * pinned one up, and draws it. Until a header has been seen there is no holder, so binding and
 * drawing do nothing. TouchHandler uses headerRect and headerOffset from drawing to report taps on
 * registered views.
 */
package com.welmenix.etc.view.sticky;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Ids of views inside the header that report clicks, tried in the order they were added; the
     * first one hit wins.
     */
    private final LinkedHashSet<Integer> clickableIds = new LinkedHashSet<>();
    private RecyclerView.ViewHolder headerHolder;
    private HeaderProvider headerProvider;
    private View headerView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private LinearLayoutManager layoutManager;
    private Paint paint;
    /**
     * Adapter positions of the headers seen so far, kept sorted ascending and free of duplicates.
     */
    private List<Integer> stickyPositions = new ArrayList<>();
    /**
     * 是否处于点击事件中
     */
    private boolean headerTouched;
    /**
     * 用于判断事件点击是否在头部区域
     */
    private Rect headerRect = new Rect();
    /**
     * 点击头部事件监听
     */
    private OnHeaderClickListener headerClickListener;
    /**
     * Stays -1 until the first bind.
     */
    private int currentHeaderPosition = -1;
    /**
     * Pixels by which the pinned header is drawn shifted upward; touch handling adds it back to y.
     */
    private int headerOffset;
    private boolean hasHeaderInView;
    /**
     * Measured header height from the latest bind; it is 0 before any bind, so no push-up offset
     * applies.
     */
    private int headerHeight;

    /**
     * 使用 {@link DefaultHeaderProvider}，并注册头部点击处理
     */
    public StickyHeaderDecoration(RecyclerView recyclerView) {
        // Only this constructor registers touch handling for header clicks.
        this(new DefaultHeaderProvider());
        recyclerView.addOnItemTouchListener(new TouchHandler());
    }

    /**
     * 自定义HeaderProvider
     */
    public StickyHeaderDecoration(HeaderProvider provider) {
        this.headerProvider = provider;
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (parent.getAdapter().getItemCount() <= 1) {
            return;
        }
        // The cast throws ClassCastException for any other layout manager type.
        this.layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        hasHeaderInView = false;
        //如果当前滑动到顶部，则重置
        resetStickyPositions();

        final int itemCount = parent.getChildCount();
        // Only the first header among the attached children is handled; the break below ends the
        // scan.
        for (int layoutPosition = 0; layoutPosition < itemCount; layoutPosition++) {
            View child = parent.getChildAt(layoutPosition);

            if (headerProvider.isHeader(child)) {
                hasHeaderInView = true;
                ensureHeaderViewHolder(parent);//确保代理头部有RecyclerView.ViewHolder
                //记录头部的对应实际的下标到list中
                addStickyPosition(layoutPosition);
                //1、当前头部已到达或越过列表顶部时，绑定第一个可见item的位置
                if (child.getTop() <= 0) {
                    // When the header is at or above the top edge it owns the section, so the
                    // first visible adapter position is bound.
                    bindHeader(parent, layoutManager.findFirstVisibleItemPosition());
                } else if (stickyPositions.size() > 0) {//当前头部在顶部以下，绑定上一个头部
                    if (stickyPositions.size() == 1) {
                        bindHeader(parent, stickyPositions.get(0));
                    } else {
                        // The header is still below the top, so the previous recorded header is
                        // pinned; for example, with [0, 12, 25] and this header at 25, index 2
                        // gives 12. At index 0 nothing is rebound.
                        int curDataPosition = toAdapterPosition(layoutPosition);
                        int position = stickyPositions.lastIndexOf(curDataPosition);
                        if (position >= 1) {
                            int nextHeadPosition = stickyPositions.get(position - 1);
                            bindHeader(parent, nextHeadPosition);
                        }
                    }
                }
                //2、开始下一个头部偏移处理
                if (child.getTop() > 0 && child.getTop() <= headerHeight) {
                    // Push-up example: headerHeight 40 and a header top of 15 give an offset of
                    // 25.
                    headerOffset = headerHeight - child.getTop();
                } else {
                    headerOffset = 0;
                    // The first header has reached the top, so the second visible header, if close
                    // enough, pushes the pinned one up instead.
                    View next = findNextHeader(parent);//查找下一个header
                    if (next != null && next.getTop() <= headerHeight) {
                        headerOffset = headerHeight - next.getTop();
                    }
                }
                //3、画头部
                drawHeader(c);
                break;
            }
        }
        if (!hasHeaderInView) {
            headerOffset = 0;

            // True at the end of the list; for example, first visible 20 plus 5 attached children
            // equals 25 items.
            if (layoutManager.findFirstVisibleItemPosition() + parent.getChildCount() == parent.getAdapter().getItemCount()) {
                //滑动到列表底部时，重新绑定当前头部
                if (stickyPositions.size() > 0) {
                    bindHeader(parent, currentHeaderPosition);
                }
            }
            //画头部
            drawHeader(c);
        }
    }

    /**
     * @param itemId view-item的id
     */
    public void addClickableId(int itemId) {
        this.clickableIds.add(itemId);
    }

    /**
     * @param listener 点击事件监听
     */
    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    private void resetStickyPositions() {
        // Recorded header positions are dropped only when item 0 is the first visible item. Until
        // then they accumulate in ascending position order.
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            stickyPositions.clear();
        }
    }

    /**
     * Returns the second header among the attached children, or null when fewer than two are
     * attached.
     */
    private View findNextHeader(RecyclerView parent) {
        View result = null;

        final int n = parent.getChildCount();
        int headerCount = 0;
        for (int i = 0; i < n; ++i) {
            View child = parent.getChildAt(i);

            if (headerProvider.isHeader(child)) {
                headerCount++;
                result = child;
            }
            //只找下一个头部
            if (headerCount == 2) {
                break;
            }
        }

        return headerCount < 2 ? null : result;
    }

    public void bindHeader(RecyclerView parent, int headerPosition) {
        if (headerHolder == null) {
            return;
        }
        Log.d("header-----", "position:" + headerPosition);
        // Records the position that the click listener reports.
        currentHeaderPosition = headerPosition;
        adapter.onBindViewHolder(headerHolder, headerPosition);
        layoutHeader(parent.getMeasuredWidth());
        // Height comes from the laid-out bounds, so it reflects the layout done in layoutHeader.
        headerHeight = headerHolder.itemView.getBottom() - headerHolder.itemView.getTop();
    }

    /**
     * Sorting keeps the list ascending, which the previous-header lookup in onDrawOver relies on
     * when it steps back one index.
     */
    private void addStickyPosition(int layoutPosition) {
        final int realPosition = toAdapterPosition(layoutPosition);
        if (!stickyPositions.contains(realPosition)) {
            stickyPositions.add(realPosition);
            Collections.sort(stickyPositions);
        }
    }

    private int toAdapterPosition(int layoutPosition) {
        int realPosition;
        // Assumes the attached children map one-to-one onto adapter positions; for example, first
        // visible 10 and child index 3 give 13.
        realPosition = layoutManager.findFirstVisibleItemPosition() + layoutPosition;
        return realPosition;
    }

    /**
     * A non-null adapter marks the holder as created, so the holder is built once and the adapter
     * captured then is kept.
     */
    private void ensureHeaderViewHolder(RecyclerView parent) {
        if (adapter != null) {
            return;
        }
        adapter = parent.getAdapter();
        headerHolder = adapter.onCreateViewHolder(parent, headerProvider.getHeaderLayoutId());
        headerView = headerHolder.itemView;
    }

    private void layoutHeader(int width) {
        // Measures only when a layout was requested, for example after new data was bound.
        if (headerView == null || !headerView.isLayoutRequested()) {
            return;
        }

        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec;
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();

        // A positive fixed height in the layout params is honored exactly; otherwise the header
        // takes its natural height.
        if (layoutParams != null && layoutParams.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        headerView.measure(widthSpec, heightSpec);
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        // The hit area sits at the list's top-left origin and is not shifted by headerOffset.
        headerRect.set(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    private void drawHeader(Canvas c) {
        if (headerView == null) {
            return;
        }

        int saveCount = c.save();
        c.translate(0, -headerOffset);
        headerView.draw(c);
        // Restoring drops the translation so that later drawing on the canvas is not shifted.
        c.restoreToCount(saveCount);
    }

    public int getCurrentHeaderPosition() {
        return currentHeaderPosition;
    }

    public class TouchHandler extends RecyclerView.SimpleOnItemTouchListener {
        long lastClickTime;

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A gesture counts as a header touch only if it starts inside the header area.
                    headerTouched = headerRect.contains((int) e.getX(), (int) e.getY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    headerTouched = false;
                    break;
                default:
                    break;
            }

            if (headerTouched) {
                onTouchEvent(rv, e);
            }

            // Returning true intercepts the gesture, so the list does not scroll or click items
            // beneath the header.
            return headerTouched;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (headerTouched) {
                Iterator iterator = clickableIds.iterator();
                while (iterator.hasNext()) {
                    int id = (Integer) iterator.next();
                    Rect rect = new Rect();
                    View child = headerView.findViewById(id);

                    // A registered id that is not visible is skipped.
                    if (child.getVisibility() != View.VISIBLE) {
                        continue;
                    }

                    child.getHitRect(rect);
                    // Adding headerOffset maps the touch into the unshifted header's coordinates;
                    // taps less than 300 ms after the last reported click are ignored.
                    if (rect.contains((int) e.getX(), (int) (e.getY() + headerOffset)) && System.currentTimeMillis() - lastClickTime > 300) {
                        lastClickTime = System.currentTimeMillis();
                        headerClickListener.onHeaderClick(id, getCurrentHeaderPosition());
                        headerTouched = false;
                        return;
                    }
                }

                // A touch that hits no registered id goes to the header view itself.
                headerView.onTouchEvent(e);
            }
        }
    }

    public interface OnHeaderClickListener {
        /**
         * Receives the clicked view id and the adapter position currently bound to the header.
         */
        void onHeaderClick(int id, int position);
    }
}
