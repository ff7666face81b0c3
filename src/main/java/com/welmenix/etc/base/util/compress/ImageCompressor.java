/*
 * Shrinks one image file on a background thread and reports the outcome through a CompressListener
 * on the main looper. A caller chains with, load and the optional setters, then calls launch,
 * which starts a thread running compress and posts its file or exception. compress hands back the
 * source itself when the filter rejects it or it is small enough. Otherwise it decodes a
 * power-of-two downsample and writes it at quality 60 into the target directory or the cache
 * directory.
 */
package com.welmenix.etc.base.util.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：小于 ignoreBy（KB）或被过滤器拒绝的图片原样返回，其余按尺寸采样后以 JPEG（保留透明时为 PNG）写入目标目录。
 */
public class ImageCompressor {

    /**
     * Upper bound in pixels for the longer side; compress doubles inSampleSize until the
     * integer-divided side is at or below it.
     */
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private File source;
    private String targetDir;
    /**
     * Threshold in kilobytes, default 100; a file of at most this times 1024 bytes is returned as
     * it is.
     */
    private int ignoreBy = 100;
    private boolean keepAlpha;
    private CompressFilter filter;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        this.source = file;
        return this;
    }

    public ImageCompressor setTargetDir(String dir) {
        this.targetDir = dir;
        return this;
    }

    public ImageCompressor ignoreBy(int kb) {
        this.ignoreBy = kb;
        return this;
    }

    public ImageCompressor setKeepAlpha(boolean keepAlpha) {
        this.keepAlpha = keepAlpha;
        return this;
    }

    public ImageCompressor filter(CompressFilter filter) {
        this.filter = filter;
        return this;
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        // Bound to the main looper, so the posted callbacks reach the main thread whatever thread
        // calls launch.
        final Handler handler = new Handler(Looper.getMainLooper());
        if (listener != null) listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread; IOException or any other Exception from the
                    // checks, decode or write ends in onError.
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        if (source == null || !source.exists()) {
            throw new IOException("image not found");
        }
        // Example: with the default 100, a 102400-byte file comes back untouched and a 102401-byte
        // file is compressed; a filter returning false skips compression at any size.
        if ((filter != null && !filter.apply(source.getAbsolutePath())) || source.length() <= ignoreBy * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int sample = 1;
        // Example: 4000x3000 gives 4000/1=4000 and 4000/2=2000, both above 1280, then 4000/4=1000,
        // so sample is 4 and the bitmap is about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        // If the directory still can't be created, opening the stream below throws and the caller
        // gets onError.
        File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getAbsolutePath());
        if (!dir.exists()) dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + (keepAlpha ? ".png" : ".jpg"));
        FileOutputStream fos = new FileOutputStream(out);
        try {
            // The extension chosen above matches this format; PNG is lossless and ignores the 60,
            // so keepAlpha output keeps transparency at full quality.
            bitmap.compress(keepAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, fos);
        } finally {
            // Closing and recycling here free the stream and the bitmap's pixels even when
            // compress throws; only the file is returned.
            fos.close();
            bitmap.recycle();
        }
        return out;
    }
}
