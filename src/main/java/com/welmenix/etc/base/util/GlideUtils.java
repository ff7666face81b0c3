/*
 * Loads images into ImageViews through Glide's request API, with one entry point per loading
 * style: by declared type (plain bitmap or GIF), circle-cropped, uncached, center-cropped, or from
 * a resource id. Callers reach these methods through a lazily created shared instance from
 * getInstance. The two inner transformations, one rounding the corners and one cropping to a
 * circle, draw the source bitmap through a BitmapShader onto a bitmap taken from Glide's pool.
 * Each reports a cache id so Glide can tell transformed results apart.
 */
package com.welmenix.etc.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

public class GlideUtils {

    /*通过不同的类型加载图片*/
    public static String TYPE_BITMAP = "GLIDEUTILS_GLIDE_LOAD_BITMAP"; /*常规的图片jpeg jpg png*/
    public static String TYPE_GIF = "GLIDEUTILS_GLIDE_LOAD_GIF"; /*gif*/

    private static GlideUtils INSTANCE;

    /**
     * Creates the instance with double-checked locking on the class lock; the instance holds no
     * fields of its own.
     */
    public static GlideUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (GlideUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlideUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 根据图片的类型加载不同的图片，type为空时按常规图片加载
     */
    public void loadImageByType(Context context, String url, ImageView imageView, int placeholderResId, int fallbackResId, String type) {

        // A null type or TYPE_BITMAP loads with placeholder and error images, and TYPE_GIF decodes
        // the source as a GIF without them. Any other type string starts no request and leaves the
        // view unchanged.
        if (type == null || type.equals(TYPE_BITMAP)) {
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .placeholder(placeholderResId)
                    .error(fallbackResId)
                    .dontAnimate()
                    .into(imageView);

        } else if (type.equals(TYPE_GIF)) {

            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .asGif()
                    .dontAnimate()
                    .into(imageView);

        }
    }

    /*加载图片 - 圆形图片*/
    public void loadCircleImage(final Context context, String url, ImageView imageView, int placeholderResId, int fallbackResId) {

        // CircleCropTransform is a non-static inner class, so creating it needs the enclosing
        // GlideUtils instance that this method supplies.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleCropTransform(context)})
                .placeholder(placeholderResId)
                .error(fallbackResId)
                .dontAnimate()
                .into(imageView);
    }

    /*加载图片 - 不需要Glide缓存，也就是不需要从内存中加载，每次都要从网络端加载数据*/
    public void loadImageNoCache(final Context context, String url, ImageView imageView, int placeholderResId) {

        // Skips both Glide's memory cache and its disk cache, so each call fetches the source
        // again. placeholderResId serves only as the error image; no placeholder is set for the
        // loading phase.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .error(placeholderResId)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    /*加载图片并设置占位图*/
    public void loadImageCropped(final Context context, String url, ImageView imageView, int placeholderResId) {

        // Scales the image to fill the view and crops the overflow; placeholderResId is used only
        // on error.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .centerCrop()
                .error(placeholderResId)
                .into(imageView);
    }

    public void loadResourceImage(final Context context, int resourceId, ImageView imageView) {
        // Boxes the id so that Glide's resource-id load overload is chosen.
        com.bumptech.glide.Glide.with(context)
                .load(Integer.valueOf(resourceId))
                .into(imageView);
    }

    /**
     * 圆角图片
     */
    public class RoundedCornersTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

        /**
         * Corner radius in pixels, fixed at construction.
         */
        private float radius = 0f;

        public RoundedCornersTransform(Context context, int dp) {
            super(context);

            // Converts dp to pixels using the system display density rather than the given
            // context's, so 8 dp at density 2.0 gives a 16 px radius.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored, so the result keeps the size of the source.
            return toRoundedBitmap(pool, toTransform);
        }


        private Bitmap toRoundedBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
            if (source == null) return null;


            // Glide's pool may return a reused bitmap of matching size and config; when it has
            // none, a new ARGB_8888 bitmap is created.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints source pixels only inside the rounded rectangle, so the corners
            // beyond the radius are left unpainted.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The rounded radius is part of the id, so transforms with different radii get
            // separate cache entries; a radius of 16.0 gives the class name followed by "16".
            return getClass().getName() + Math.round(radius);
        }
    }

    /**
     * 圆形图片
     */
    public class CircleCropTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
        public CircleCropTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return toCircleBitmap(pool, toTransform);
        }

        private Bitmap toCircleBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // Takes the largest centred square: a 300x200 source gives size 200, x 50 and y 0,
            // trimming 50 px from each side.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // The circle is drawn into an ARGB_4444 bitmap, which keeps transparency outside the
            // circle at a lower colour depth.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_4444);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The radius is half the side, so for size 200 the circle is centred at (100, 100)
            // with radius 100 and touches all four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id carries no parameters because the class has no fields and every instance
            // produces the same crop.
            return getClass().getName();
        }
    }
}
