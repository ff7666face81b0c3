/*
 * Animates the layout height from 0 to the text's full height each time the view turns visible
 * from another state. At the end it hands the height back to wrap_content.
 */
package com.welmenix.etc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.TextView;

/**
 * An answer text that opens to its full height when it is shown, animated with the interpolator it is given.
 */
public class ExpandableView extends TextView {
    private Interpolator interpolator;

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before super changes the visibility, since afterwards it would already be VISIBLE.
        boolean opening = visibility == View.VISIBLE && getVisibility() != View.VISIBLE;
        super.setVisibility(visibility);
        // Needs a width from an earlier layout to measure against; a view never laid out simply
        // appears without animation.
        if (opening && getWidth() > 0) {
            // Its own width, exactly, with unbounded height gives the full height of the wrapped
            // text.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            ValueAnimator animator = ValueAnimator.ofInt(0, getMeasuredHeight()).setDuration(300);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addUpdateListener(animation -> {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                if (animation.getAnimatedFraction() == 1f) {
                    // The last frame switches back to wrap_content so later text changes still
                    // resize the view. For example, a 240 px text grows from 0 to 240 over 300 ms,
                    // then wraps.
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                setLayoutParams(params);
            });
            animator.start();
        }
    }
}
