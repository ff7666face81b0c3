/*
 * Resizes an ImageView so that its drawable fits a target box without distortion. The box is the
 * configured page width, or else the screen width, by the screen height. One side is then shrunk
 * to match the drawable's aspect ratio, and new RelativeLayout params carry the result.
 */
package cn.lansatec.libproject.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lansatec.libproject.Bulider;

/**
 * ImageView工具类
 */
public class ImageViewUtil {

    /**
     * 设置ImageView的宽高以填充父布局
     *
     * @param context   Activity 上下文对象
     * @param imageView ImageView
     */
    public static void matchAll(Context context, ImageView imageView) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Bulider.pageWidth is used when it is positive and the display width otherwise; the
        // height is always the display height.
        matchAll(context, imageView, Bulider.pageWidth > 0 ? Bulider.pageWidth : displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * 设置ImageView的宽高以填充父布局
     *
     * @param context   Activity 上下文对象
     * @param imageView ImageView
     * @param width     指定填充的宽度
     * @param height    指定填充的高度
     */
    public static void matchAll(Context context, ImageView imageView, int width, int height) {
        // The view must already hold a drawable: with none, getDrawable returns null and the next
        // line throws.
        Drawable drawable = imageView.getDrawable();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // Example: a 1080x1920 box (ratio 0.5625) and a 500x500 image (ratio 1) take the second
        // branch, giving height 500/(500/1080) = 1080 and a 1080x1080 view. Equal ratios keep the
        // box as given.
        if (width / ((float) height) > drawableWidth / (float) drawableHeight) {
            // ImageView仍然宽，图片窄，所以原图处于height/drawableHeight倍所以图片宽度在height 不变的情况下缩减为原来的 height/drawableHeight倍
            width = (int) (drawableWidth * (height / (float) drawableHeight));
        } else if (width / ((float) height) < drawableWidth / (float) drawableHeight) {
            // 宽度不变的情况下，将高度按图片比例缩放为 drawableHeight/(drawableWidth/(float)width)
            height = (int) (drawableHeight / (drawableWidth / (float) width));
        }
        // The new params replace any existing ones, so margins or layout rules set earlier on the
        // view are dropped.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

}
