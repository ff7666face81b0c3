package com.welmenix.etc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of post tags: 全部 (filter lists only) and the four label codes "1"-"4" (事故/拥堵/施工/封路, the texts the
 * post list shows for them). Tapping a tag marks it and reports its code ("" for 全部).
 */
public class CarCommunityTagView extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private static final String[] CODES = {"", "1", "2", "3", "4"};
    private static final String[] NAMES = {"全部", "事故", "拥堵", "施工", "封路"};

    private OnTagClickListener listener;

    public CarCommunityTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < CODES.length; i++) {
            final String code = CODES[i];
            TextView tag = new TextView(context);
            tag.setGravity(Gravity.CENTER);
            tag.setText(NAMES[i]);
            tag.setTag(code);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(v);
                    if (listener != null) {
                        listener.onTagClick(code);
                    }
                }
            });
            addView(tag, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(getChildAt(0));
    }

    private void select(View selected) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child == selected);
            ((TextView) child).setTextColor(child == selected ? Color.parseColor("#FF597FFA") : Color.parseColor("#FF666666"));
        }
    }

    public void setOnItemClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /** With false the 全部 tag is left out and nothing starts marked (a post takes one real tag). */
    public void setSelects(boolean withAll) {
        View all = getChildAt(0);
        all.setVisibility(withAll ? VISIBLE : GONE);
        select(withAll ? all : null);
    }
}
