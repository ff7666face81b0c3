/*
 * Shows an image under a dimmed mask with a circular hole of fixed radius at the view center, lets
 * the user drag, pinch and double-tap zoom the image, and cuts the part under the hole out as a
 * round bitmap. Every move goes through one Matrix, imageMatrix, which is pushed to the view with
 * setImageMatrix after each change, and scale and offsets are read back from it. onGlobalLayout
 * sets the first scale and centering once a drawable is present, and that scale becomes the zoom
 * floor. onDraw refreshes shelterRect and creates cropRect, and onTouchEvent needs both before a
 * drag moves anything.
 */
package com.welmenix.etc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;

import com.welmenix.etc.R;
import com.welmenix.etc.base.util.log.Logger;

public class ImageRoundCropView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Shared by the mask fill and the white ring. onDraw changes its xfermode, color and style
     * partway through and sets them back to FILL and the mask color at the end, so each draw
     * starts from the same state.
     */
    private Paint paint;

    /**
     * 裁剪圆的半径
     */
    private static int cropRadius = 300;//300px

    /**
     * 图片可缩放的最小倍数，自动计算
     */
    private float minScale = 1.0f;
    /**
     * 手势缩放监听器
     */
    private ScaleGestureDetector scaleDetector = null;
    /**
     * 手势拖动位移
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Lets onTouchEvent notice fingers being added or lifted. It is reset to 0 on up or cancel, so
     * the next gesture starts from a fresh focus.
     */
    private int lastPointerCount;

    /**
     * 执行动画标志
     */
    private boolean animating;

    /**
     * Scratch buffer that getScale and the translate getters each refill from imageMatrix before
     * reading one entry.
     */
    private final float[] matrixValues = new float[9];
    private GestureDetector gestureDetector;
    private final Matrix imageMatrix = new Matrix();
    /**
     * Cleared only after onGlobalLayout has a drawable to size, so the initial fit happens once
     * and later layout passes leave the user's zoom alone.
     */
    private boolean needsInitialLayout = true;


    /**
     * Filled only by setImageResource and setImageBitmap, and getCroppedBitmap draws from it, so
     * the image must come in through one of those two.
     */
    private Bitmap sourceBitmap;

    /**
     * Screen rect of the scaled image, refilled by getShelterRectF on each draw. The mask covers
     * only this area, and drags test it against cropRect.
     */
    private RectF shelterRect;
    /**
     * Square around the hole, created on the first draw from the view size at that time and then
     * kept.
     */
    private RectF cropRect;//图片裁剪区域矩阵
    public ImageRoundCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageRoundCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX scale type makes the view draw through imageMatrix instead of fitting the image
        // itself.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (animating) {
                    return true;
                }

                final float sx = e.getX();
                final float sy = e.getY();
                // Below 2x a double tap zooms to 2x around the tap point; at 2x or above it zooms
                // back to minScale.
                if (getScale() < 2.0F) {
                    postDelayed(new ZoomAnimator(2.0F, sx, sy), 16L);
                    animating = true;
                } else {
                    postDelayed(new ZoomAnimator(minScale, sx, sy), 16L);
                    animating = true;
                }
                return true;
            }
        });
        initPaint();
    }

    /**
     * 初始化裁剪掩层画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.crop_background));
    }

    /**
     * Reads only the x scale. Every change here scales x and y by the same factor and nothing
     * rotates, so this one value stands for the whole zoom.
     */
    private float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private float getTranslateX() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_X];
    }

    private float getTranslateY() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_Y];
    }

    /**
     * 获取图片当前所在的矩形区域
     *
     * @return RectF
     */
    private RectF getShelterRectF() {
        // Offsets are truncated to whole pixels, while width and height come from the intrinsic
        // size times the scale.
        float left = (int) getTranslateX();
        float top = (int) getTranslateY();
        float right = getDrawable().getIntrinsicWidth() * getScale() + left;
        float bottom = getDrawable().getIntrinsicHeight() * getScale() + top;
        // The rect is reused, so the returned object is the shelterRect field itself and changes
        // on the next call.
        if (shelterRect == null) {
            shelterRect = new RectF(left, top, right, bottom);
        } else {
            shelterRect.set(left, top, right, bottom);
        }
        return shelterRect;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // decodeResource makes a bitmap of its own, apart from the drawable the superclass builds,
        // and getCroppedBitmap draws from it.
        sourceBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        sourceBitmap = bm;
    }


    /**
     * 获取裁剪得到的bitmap
     *
     * @return 圆形裁剪区域的bitmap
     */
    public Bitmap getCroppedBitmap() {

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();

        // 裁剪圆的半径
        int radius;
        // 原始图片在新图中的绘制位置
        float left;
        float top;
        //图片相对于drawable左上角的偏移
        float dx = getTranslateX() - (getWidth() - intrinsicWidth) / 2;
        float dy = getTranslateY() - (getHeight() - intrinsicHeight) / 2;
        // 实际绘制到新图上的bitmap
        Bitmap drawnBitmap = sourceBitmap;

        // Above 1x the unscaled source is drawn and the radius is shrunk into source pixels, so at
        // 2x a 300 px hole covers 150 source pixels. Otherwise a copy scaled by the current zoom
        // is cut with the full radius. Either way, the pixel under the hole center lands at
        // (radius, radius). For example, at scale 1 with a 1000 px wide centered image, left = 0 -
        // (500 - 300) = -200, so source column 500 falls at x 300.
        if (getScale() > 1) {
            radius = (int) (cropRadius / getScale());
            left = (dx + (-(intrinsicWidth / 2 - cropRadius))) / getScale();
            top = (dy + (-(intrinsicHeight / 2 - cropRadius))) / getScale();
        } else {
            radius = cropRadius;
            left = dx + (-(intrinsicWidth / 2 - radius));
            top = dy + (-(intrinsicHeight / 2 - radius));
            drawnBitmap = scaleBitmap(sourceBitmap);
        }

        int diameter = radius * 2;
        // 裁剪的新图
        Bitmap croppedBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        // The opaque circle is drawn first; SRC_IN then keeps image pixels only where the circle
        // is, leaving the corners transparent.
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(drawnBitmap, left, top, paint);
        // Only a scaled copy is recycled. sourceBitmap is kept because the view may still be
        // drawing it.
        if (drawnBitmap != sourceBitmap && !drawnBitmap.isRecycled()) {
            drawnBitmap.recycle();
        }
        return croppedBitmap;
    }

    /**
     * Used only by getCroppedBitmap's path at 1x or below; that caller recycles the copy after
     * drawing it.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(getScale(), getScale());
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, scaleMatrix, false);
    }

    /**
     * Keeps the image on screen after a zoom. A side wider than the view has its edges pulled back
     * to the view edges, and a narrower side is centered. The hole is not checked here; only a
     * drag in onTouchEvent tests it.
     */
    private void constrainTranslation() {
        RectF matrixRectF = getMatrixRectF();
        float deltaX = 0;
        float deltaY = 0;
        int width = getWidth();
        int height = getHeight();
        float matrixWidth = matrixRectF.width();
        float matrixHeight = matrixRectF.height();

        //如果缩放后的图片比view要大,则将图片边缘控制在view的边缘
        if (matrixWidth >= width) {
            if (matrixRectF.left > 0) {
                deltaX = -matrixRectF.left;
            }
            if (matrixRectF.right < width) {
                deltaX = width - matrixRectF.right;
            }
        }

        if (matrixHeight >= height) {
            if (matrixRectF.top > 0) {
                deltaY = -matrixRectF.top;
            }
            if (matrixRectF.bottom < height) {
                deltaY = height - matrixRectF.bottom;
            }
        }

        //如果缩放后的图片小于view的大小，则将其居中
        if (matrixRectF.width() < width) {
            // Example: view 1080 wide, image from 100 to 700: deltaX = 540 - 700 + 300 = 140,
            // moving it to 240..840, centered on 540.
            deltaX = width * 0.5f - matrixRectF.right + 0.5f * matrixRectF.width();
        }

        if (matrixRectF.height() < height) {
            deltaY = height * 0.5f - matrixRectF.bottom + 0.5f * matrixRectF.height();
        }
        // Applied on top of the current matrix; callers still call setImageMatrix to show it.
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Maps the intrinsic bounds through imageMatrix to get the image's screen rect. With no
     * drawable it returns an empty rect at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rectF = new RectF();
        Drawable drawable = getDrawable();
        if (null != drawable) {
            rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制裁剪掩层
        if (getDrawable() == null) {
            return; //couldn't do anything with no drawable
        }
        // Called for its side effect of refreshing the shelterRect field, which the next lines and
        // onTouchEvent read.
        getShelterRectF();
        // An offscreen layer lets DST_OUT clear only the mask just drawn and not the image below;
        // restoring the layer composites the holed mask onto the view.
        int sc = canvas.saveLayer(shelterRect, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawRect(shelterRect, paint); //先绘制了一个矩形色块
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setColor(Color.WHITE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, cropRadius, paint); //在矩形色块上绘制了一个圆形
        //需要获取裁剪后图形的矩阵
        if (cropRect == null) {
            cropRect = new RectF(getWidth() / 2 - cropRadius, getHeight() / 2 - cropRadius,
                    getWidth() / 2 + cropRadius, getHeight() / 2 + cropRadius);
        }
        canvas.restoreToCount(sc); //绘制到此为止，因为仅仅是作为裁剪掩层

        // Without clearing the mode, the ring would erase pixels instead of painting them white.
        paint.setXfermode(null);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, cropRadius, paint); // 在掩层上补一个圆形白色边框
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.crop_background));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so layout callbacks arrive only while the
        // view is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector returns true on a double tap, which ends handling here. Other
        // events go on to the scale detector and then to the drag code, so one move can both pinch
        // and pan.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);

        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;

        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x /= pointerCount;
        y /= pointerCount;
        //当手指移动或者增删时，需要重新初始化，否则会出现跳跃的情况
        if (pointerCount != lastPointerCount) {
            lastFocusX = x;
            lastFocusY = y;
        }
        lastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastFocusX;
                float dy = y - lastFocusY;
                // Until the first draw fills shelterRect and cropRect, a move only tracks the
                // focus.
                if (shelterRect == null || cropRect == null) {
                    lastFocusX = x;
                    lastFocusY = y;
                    break;
                }
                //限制移动边界：移动后图片必须仍覆盖裁剪区域
                if (shelterRect.left + dx >= cropRect.left || shelterRect.right + dx <= cropRect.right) {
                    dx = 0;
                }
                if (shelterRect.top + dy > cropRect.top || shelterRect.bottom + dy <= cropRect.bottom) {
                    dy = 0;
                }
                imageMatrix.postTranslate(dx, dy);
                setImageMatrix(imageMatrix);
                lastFocusX = x;
                lastFocusY = y;
                // The redraw refreshes shelterRect, which the next move tests against.
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Falls through to the cancel case, so lastPointerCount is reset after the click.
                performClick();
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    public void onGlobalLayout() {
        if (needsInitialLayout) {
            Drawable drawable = getDrawable();
            // Returning here leaves needsInitialLayout set, so a later layout pass tries again.
            if (drawable == null) {
                return; // couldn't do anything with no drawable
            }

            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            float scale = 1.0f;
            int diameter = cropRadius * 2;
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            Logger.log("zed----原始图片大小" + drawableWidth + " * " + drawableHeight);

            int compareValue = 0;
            // compareValue is the shorter side, the one that must still span the crop diameter.
            if (drawableWidth < drawableHeight) {
                compareValue = drawableWidth;
            } else {
                compareValue = drawableHeight;
            }
            //如果图片宽或高小于裁剪区域的直径，则需要放大
            if (compareValue < diameter) {
                //将裁剪去的宽或者高分别按比例放大
                scale = 1.0f * (diameter) / compareValue;
            } else {
                // Whenever the drawable dimensions are larger than the view, scale so that the
                // drawable fits, but never so far that its shorter side drops below the diameter.
                //保证图片完整显示
                if (drawableWidth > viewWidth) {
                    scale = 1.0f * viewWidth / drawableWidth;
                }
                if (drawableHeight > viewHeight) {
                    float scaleHeight = 1.0f * viewHeight / drawableHeight;
                    if (scale > scaleHeight) {
                        scale = scaleHeight;
                    }
                }
                // Example in a 1080x1920 view: a 1000x4000 image skips the width step and gets
                // 1920 / 4000 = 0.48 from the height. Since 1000 * 0.48 = 480 < 600, it is raised
                // to 600 / 1000 = 0.6.
                if (compareValue * scale < diameter) {
                    scale = 1.0f * diameter / compareValue;
                }
            }
            this.minScale = scale;
            //将图片移动至中心点
            //将缩放后的图移动到中心
            imageMatrix.postTranslate((viewWidth - drawableWidth) / 2, (viewHeight - drawableHeight) / 2);
            imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(imageMatrix);
            needsInitialLayout = false;
        }
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float currentScale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }

        // Acts only when the gesture heads toward the open end of the range; the factor is then
        // clamped so the result stays within minScale and 2. Example: at 1.9 a factor of 1.1 would
        // give 2.09, so it becomes 2 / 1.9, about 1.053.
        if ((currentScale < 2.0f && scaleFactor > 1.0f) || (currentScale > minScale && scaleFactor < 1.0f)) {
            if (scaleFactor * currentScale < minScale) {
                scaleFactor = minScale / currentScale;
            }
            if (scaleFactor * currentScale > 2.0f) {
                scaleFactor = 2.0f / currentScale;
            }
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            constrainTranslation();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }


    /**
     * 双击动画
     */
    private class ZoomAnimator implements Runnable {
        private float targetScale;
        private float scaleStep;
        private float focusX;
        private float focusY;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // If the scale already equals the target, the step is 0.93: one shrink runs and the
            // corrective factor undoes it.
            if (getScale() < this.targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {
            imageMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
            constrainTranslation();
            setImageMatrix(imageMatrix);
            float currentScale = getScale();
            if ((scaleStep > 1.0f && currentScale < targetScale) || (scaleStep < 1.0f && targetScale < currentScale)) {
                postDelayed(this, 16);
            } else {
                float deltaScale = targetScale / currentScale;
                imageMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                constrainTranslation();
                setImageMatrix(imageMatrix);
                animating = false;
            }
        }
    }
}
