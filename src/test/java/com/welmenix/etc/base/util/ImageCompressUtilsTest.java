/*
 * Writes a large PNG to the cache and checks that ImageCompressUtils.compress, given an 800 KB
 * limit, reports exactly one result: a .jpg file at or under the limit. NATIVE graphics mode
 * encodes bitmaps for real, so file sizes reflect actual compression.
 */
package com.welmenix.etc.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.welmenix.etc.base.util.compress.CompressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressUtilsTest {

    @Test
    public void photoAboveTheLimitIsCompressedBelowIt() throws Exception {
        // a 2000x1500 photo (a gradient with grain): several MB as PNG
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        // Seed 1 keeps the grain, and with it the PNG size, the same on every run.
        Random random = new Random(1);
        int[] row = new int[2000];
        for (int y = 0; y < 1500; y++) {
            for (int x = 0; x < 2000; x++) {
                // v runs from 0 at the top left to 254 at the bottom right, since
                // (1999+1499)*255/3500 = 254. Red rises, blue falls, and green adds up to 15 of
                // noise, which keeps the PNG from compressing well.
                int v = (x + y) * 255 / 3500;
                row[x] = 0xff000000 | (v << 16) | (Math.min(255, v + random.nextInt(16)) << 8) | (255 - v);
            }
            photo.setPixels(row, 0, 2000, 0, y, 2000, 1);
        }
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final int maxKb = 800;
        // Checks the premise: unless the source is larger than 800*1024 bytes, the test proves
        // nothing.
        assertTrue(source.length() > maxKb * 1024);

        final List<Object> results = new ArrayList<>();
        ImageCompressUtils.compress(RuntimeEnvironment.getApplication(), source, maxKb, new CompressListener() {
            public void onStart() { }
            public void onSuccess(File file) { results.add(file); }
            public void onError(Throwable e) { results.add(e); }
        });
        // Waits up to 400 rounds of 25 ms, about 10 seconds, idling the main looper so posted
        // callbacks run.
        for (int i = 0; i < 400 && results.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one callback must fire. An onError would add a Throwable, and the cast to File
        // below would fail.
        assertEquals(1, results.size());
        File compressed = (File) results.get(0);
        assertTrue(compressed.length() <= maxKb * 1024);
        assertTrue(compressed.getName().endsWith(".jpg"));
    }
}
