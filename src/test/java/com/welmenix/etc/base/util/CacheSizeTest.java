package com.welmenix.etc.base.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.mvp.setting.view.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** J24: the settings screen counts the image cache in its cache size. */
@RunWith(RobolectricTestRunner.class)
public class CacheSizeTest {

    @Test
    public void imageCacheIsCounted() throws Exception {
        // the app's one loading dialog is held in a static field, which may still hold an earlier test's dialog
        DialogManager.currentDialog = null;
        ApiTestSupport.startBackend().stop();
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(Glide.getPhotoCacheDir(app), "cached.0").toPath(), new byte[30 * 1024]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.tv_cache);
        assertEquals("0.03MB", size.getText().toString());
    }
}
