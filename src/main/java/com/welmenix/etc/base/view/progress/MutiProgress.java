/*
 * A horizontal row of centred text labels, one per string, rebuilt from scratch on each setTipInfo
 * call.
 */
package com.welmenix.etc.base.view.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The steps of a multi-step flow in one row, one label per step.
 */
public class MutiProgress extends LinearLayout {

    public MutiProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTipInfo(ArrayList<String> tips) {
        removeAllViews();
        for (String tip : tips) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setText(tip);
            // Width 0 with weight 1 gives every label an equal share, e.g. four tips take a
            // quarter each whatever their text length.
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
