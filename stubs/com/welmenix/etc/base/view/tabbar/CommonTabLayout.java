// Stand-in for the bottom tab bar library (FlycoTabLayout-style) that the app carried under its own package (not served).
package com.welmenix.etc.base.view.tabbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.etc.base.view.tabbar.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal tabs, each an icon over a title. Tapping a tab selects it (onTabSelect) or, when it is already
 * selected, reports onTabReselect; setCurrentTab selects a tab from code and reports onTabSelect too.
 */
public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#FF1B273F");
    private static final int UNSELECTED_COLOR = Color.parseColor("#FF999999");

    private final ArrayList<TabEntity> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab = -1;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<TabEntity> tabEntities) {
        tabs.clear();
        tabs.addAll(tabEntities);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            tab.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setText(tabs.get(i).title);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        int selected = currentTab >= 0 && currentTab < tabs.size() ? currentTab : 0;
        currentTab = selected;
        updateTabs();
    }

    /**
     * FlycoTabLayout's setCurrentTab only moves the selection and calls no listener, but this one
     * also fires onTabSelect, so calling it from inside onTabSelect calls onTabSelect again.
     */
    public void setCurrentTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        currentTab = position;
        updateTabs();
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public View getTabView(int position) {
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount() && i < tabs.size(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            TabEntity entity = tabs.get(i);
            boolean selected = i == currentTab;
            ImageView icon = (ImageView) tab.getChildAt(0);
            String path = selected ? entity.selectedIconPath : entity.unselectedIconPath;
            Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            } else {
                icon.setImageResource(selected ? entity.selectedIconRes : entity.unselectedIconRes);
            }
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }
}
