/*
 * Converts between bitmaps and other forms: Base64 or data-URL text to a bitmap, any drawable to a
 * bitmap, and bitmaps to PNG bytes, size-capped JPEG bytes or files. compressToFile chains these
 * steps: decode the file, compressToBytes, recycle, then write beside the source.
 */
package com.welmenix.etc.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图工具：Base64 解码、Drawable 转位图、按大小压缩、保存
 */
public class BitmapUtils {

    /**
     * Accepts plain Base64 or a data URL ("data:image/png;base64,...").
     */
    public static Bitmap decodeBase64Image(String base64) {
        if (base64 == null) return null;
        int comma = base64.indexOf(',');
        // The prefix is stripped only when the text starts with "data:" and contains a comma, so
        // "data:image/png;base64,<payload>" decodes just the payload. Base64.decode throws on
        // malformed text, and decodeByteArray returns null for bytes that are not an image.
        String data = base64.startsWith("data:") && comma >= 0 ? base64.substring(comma + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap, not a copy, so recycling it also breaks the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a plain color, reports -1 and is drawn into a
        // 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * JPEG bytes of the bitmap, the quality lowered step by step until they fit in maxBytes.
     */
    public static byte[] compressToBytes(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down 100, 90, ... to 10, so there are at most ten encodings, and the first
        // size within maxBytes wins. For example, 500 KB at quality 100 with maxBytes 200 KB tries
        // 90, 80 and so on. If quality 10 still exceeds the limit, those bytes are returned
        // anyway.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling comes after encoding, so the bytes are complete but the bitmap can no longer
        // be drawn.
        if (recycle) bitmap.recycle();
        return out.toByteArray();
    }

    public static boolean saveBitmapAsPng(Bitmap bitmap, String path) {
        if (bitmap == null) return false;
        try {
            FileOutputStream fos = new FileOutputStream(path);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the image at path as a JPEG of at most maxBytes, named name, beside the original; returns its path
     * (the original path when it cannot be read).
     */
    public static String compressToFile(String path, int maxBytes, String name) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // An unreadable image gives back the input path, so callers cannot tell whether
        // compression happened.
        if (bitmap == null) return path;
        byte[] bytes = compressToBytes(bitmap, maxBytes);
        bitmap.recycle();
        File out = new File(new File(path).getParentFile(), name);
        try {
            FileOutputStream fos = new FileOutputStream(out);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
