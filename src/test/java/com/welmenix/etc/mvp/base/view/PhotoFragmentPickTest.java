/*
 * Drives PhotoFragment through a whole photo pick in Robolectric. It seeds the picker's gallery
 * folder with files of set ages and clicks the grid's first cell, which starts
 * PictureSelectorActivity for a result. It then picks two rows in that picker, confirms, and hands
 * the result back to the host activity. Finally it checks the fragment's selected media, the
 * grid's item count and the media type. The picker is built from the very intent the fragment
 * started, so the returned result matches that request.
 */
package com.welmenix.etc.mvp.base.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.BaseApplication;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking photos for a post or a feedback: the add cell of PhotoFragment opens the picker, the files chosen there
 * come back through PictureSelector.obtainMultipleResult and fill the grid, with the add cell after them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PhotoFragmentPickTest {

    /**
     * Writes three bytes into a file in the picker's gallery folder and stamps its modification
     * time, so the test controls both which files exist and their order. mkdirs comes first
     * because FileOutputStream cannot create a missing folder.
     */
    private static File galleryFile(String name, long modified) throws Exception {
        File dir = PictureSelectorActivity.galleryDir();
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void picksTwoPhotosFromTheGalleryIntoTheGrid() throws Exception {
        // The .png is 1,000,000 ms newer than the .jpg, and the .txt is newer still. The picker
        // shows only two rows, so the text file is left out and the order falls on the two
        // pictures, newer first.
        File older = galleryFile("older.jpg", 1_000_000L);
        File newer = galleryFile("newer.png", 2_000_000L);
        galleryFile("notes.txt", 3_000_000L);
        // Granted beforehand so the camera and audio permission checks pass without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // commitNow attaches the fragment at once, and idle runs whatever that queued on the main
        // looper, so the grid exists before it is looked up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoFragment fragment = new PhotoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = host.findViewById(R.id.recyclerView);
        // Robolectric lays out nothing by itself. Without measure and layout the RecyclerView has
        // no child views, and getChildAt(0) would be null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        grid.getChildAt(0).performClick();     // the add cell

        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, request.intent).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());      // pictures only, newest first
        // Position 0 is the newer file and position 1 the older one, picked in that order.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        picker.findViewById(android.R.id.button1).performClick();

        Intent data = shadowOf(picker).getResultIntent();
        // Returns the picker's result code and data under the same request intent, so the host
        // routes it to the fragment that asked.
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), data);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        List<String> paths = new ArrayList<>();
        for (LocalMedia media : fragment.getSelectedMedia()) {
            paths.add(media.getPath());
        }
        // The selection keeps the click order: newer first, then older.
        assertEquals("[" + newer.getAbsolutePath() + ", " + older.getAbsolutePath() + "]", paths.toString());
        // Three items: one per picked photo plus the trailing add cell.
        assertEquals(3, grid.getAdapter().getItemCount());   // two photos and the add cell
        assertEquals(1, fragment.getMediaType());
    }
}
