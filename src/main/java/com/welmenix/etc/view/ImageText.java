/*
 * A tab item that inflates an icon-and-label layout into itself and switches the icon and the
 * label color between selected and normal states. setChecked and setUnChecked take the same tab
 * flag, one of 1, 2, 4, 8 or 16, and each flag picks one tab's icon. Because onInterceptTouchEvent
 * returns true, touches stop at this layout and never reach the icon or the label.
 */
package com.welmenix.etc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.etc.R;

/**
 * 底部TabBar类
 */
public class ImageText extends LinearLayout {

    private Context context = null;
    private ImageView imageView = null;
    private TextView textView = null;

    public ImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.image_text_layout, this, true);

        // Every setter below checks these two views for null before using them.
        this.imageView = (ImageView) this.findViewById(R.id.image_view);
        this.textView = (TextView) this.findViewById(R.id.text_txt);
    }

    public void setImage(int resId) {
        if (this.imageView != null) {
            this.imageView.setImageResource(resId);
        }
    }

    public void setText(String text) {
        if (this.textView != null) {
            this.textView.setText(text);
            // Setting the text also resets the label to black.
            this.textView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public void setChecked(int index) {

        int res = -1;

        // Any other index leaves res at -1, which is still passed to setImageResource.
        switch (index) {
            case 1:
                res = R.drawable.icon_home_selected;
                break;
            case 2:
                res = R.drawable.icon_information_selected;
                break;
            case 4:
                res = R.drawable.icon_service_selected;
                break;
            case 8:
                res = R.drawable.icon_commu_selected;
                break;
            case 16:
                res = R.drawable.icon_mine_selected;
                break;
        }

        if (this.imageView != null) {
            this.imageView.setImageResource(res);
        }
        if (this.textView != null) {
            // The selected label color is a fixed blue parsed from a hex string; setUnChecked
            // restores the black resource color.
            this.textView.setTextColor(Color.parseColor("#367CEE"));
        }
    }

    public void setUnChecked(int index) {
        if (this.textView != null) {
            this.textView.setTextColor(getResources().getColor(R.color.black));
        }

        int res = -1;

        switch (index) {
            case 1:
                res = R.drawable.icon_home_normal;
                break;
            case 2:
                res = R.drawable.icon_information_mormal;
                break;
            case 4:
                res = R.drawable.icon_service_normal;
                break;
            case 8:
                res = R.drawable.icon_commu_normal;
                break;
            case 16:
                res = R.drawable.icon_mine_normal;
                break;
        }


        if (this.imageView != null) {
            this.imageView.setImageResource(res);
        }
        if (this.textView != null) {
            this.textView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming every touch makes this layout a single click target.
        return true;
    }
}
