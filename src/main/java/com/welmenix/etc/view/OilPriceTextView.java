package com.welmenix.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The price of one oil grade.
 */
public class OilPriceTextView extends TextView {

    public OilPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
