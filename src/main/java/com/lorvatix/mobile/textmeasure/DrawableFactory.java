/*
 * Static helpers that build Android drawables: two-state selectors from colors, plain color
 * drawables, and bitmaps decoded from Base64 strings, optionally subsampled. Scaled decoding reads
 * the image bounds first, picks a sample size with calculateSampleSize, then decodes for real with
 * that size.
 */
package com.lorvatix.mobile.textmeasure;

import static com.lorvatix.mobile.sipkeyboard.KeyCodeChars.COLOR_GREY_BORDER;
import static com.lorvatix.mobile.sipkeyboard.KeyCodeChars.COLOR_WHITE;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Base64;
import android.util.StateSet;

public final class DrawableFactory {

    /**
     * Pressed is added before the wildcard because a StateListDrawable uses the first entry that
     * matches; the wildcard matches every state, so putting it first would hide the pressed
     * drawable.
     */
    private static Drawable createStateDrawable(Drawable pressedDrawable, Drawable normalDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(StateSet.WILD_CARD, normalDrawable);
        return drawable;
    }

    private static Drawable createColorStateDrawable(int pressedColor, int normalColor) {
        return createStateDrawable(new ColorDrawable(pressedColor), new ColorDrawable(normalColor));
    }

    private static Drawable createNormalColorDrawable() {
        return new ColorDrawable(COLOR_WHITE);
    }

    private static Drawable createPressedColorDrawable() {
        return new ColorDrawable(COLOR_GREY_BORDER);
    }

    private static Drawable createSelectorDrawable() {
        return createStateDrawable(createPressedColorDrawable(), createNormalColorDrawable());
    }

    /**
     * Same two colors as the selector, swapped: COLOR_WHITE when pressed and COLOR_GREY_BORDER
     * otherwise.
     */
    private static Drawable createInverseSelectorDrawable() {
        return createStateDrawable(createNormalColorDrawable(), createPressedColorDrawable());
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null for bytes it cannot decode as an image.
     */
    private static Drawable decodeDrawable(String drawableEncoded64) {
        byte[] bin = Base64.decode(drawableEncoded64, Base64.DEFAULT);

        Drawable d = new BitmapDrawable(BitmapFactory.decodeByteArray(bin, 0, bin.length));
        return d;
    }

    private static Bitmap decodeBitmap(String drawableEncoded64) {
        byte[] bin = Base64.decode(drawableEncoded64, Base64.DEFAULT);

        return BitmapFactory.decodeByteArray(bin, 0, bin.length);
    }

    /**
     * Both passes read the same byte array; the first fills only outWidth and outHeight, so no
     * pixels are allocated until the sample size is known.
     */
    public static Drawable decodeScaledDrawable(String drawableEncoded64, int reqWidth, int reqHeight) {
        byte[] bin = Base64.decode(drawableEncoded64, Base64.DEFAULT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 将图片的属性放到options变量里面去
        BitmapFactory.decodeByteArray(bin, 0, bin.length, options);
        // 计算缩放比
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        //这一次取真正的图片信息如Bitmap
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bin, 0, bin.length, options);

        return new BitmapDrawable(bitmap);
    }

    private static Bitmap decodeScaledBitmap(String drawableEncoded64, int reqWidth, int reqHeight) {
        byte[] bin = Base64.decode(drawableEncoded64, Base64.DEFAULT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 将图片的属性放到options变量里面去
        BitmapFactory.decodeByteArray(bin, 0, bin.length, options);
        // 计算缩放比
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        //这一次取真正的图片信息如Bitmap
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bin, 0, bin.length, options);
    }

    /**
     * 根据需求的宽和高以及图片实际的宽和高计算SampleSize
     */
    public static int calculateSampleSize(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
        // Stays 1 when the image fits within both requested sides.
        int inSampleSize = 1;
        // 获取图片的原始的高和宽信息
        int rawHeight = opt.outHeight;
        int rawWidth = opt.outWidth;

        // 计算缩放比例
        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            // The ratio comes from the smaller side: a wider image uses its height, otherwise its
            // width. For 4000x3000 against a 1000x1000 request, 3000/1000 rounds to 3.
            if (rawWidth > rawHeight) {
                inSampleSize = Math.round((float) rawHeight / reqHeight);
            } else {
                inSampleSize = Math.round((float) rawWidth / reqWidth);
            }
        }

        // 样本大小取2的次幂
        int reviseSample = 1;
        // At 8 or less the size is raised to the next power of two, so 3 becomes 4, and a rounded
        // 0 becomes 1 (raw 100x50 against 40x200 gives 0.25, which rounds to 0). Above 8 it is
        // raised to a multiple of 8, so 10 becomes 16.
        if (inSampleSize <= 8) {
            while (reviseSample < inSampleSize) {
                reviseSample <<= 1;
            }
            inSampleSize = reviseSample;
        } else {
            //取8的整数倍的
            inSampleSize = (inSampleSize + 7) / 8 * 8;
        }
        return inSampleSize;
    }

    public static Drawable createColorDrawable(int color)
    {
        return new ColorDrawable(color);
    }
    private static Drawable getColorDrawable(int color)
    {
        return createColorDrawable(color);
    }
}
