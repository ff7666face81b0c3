/*
 * Calls the default uncaught exception handler directly and follows a crash through saving,
 * listing and uploading, plus the case where storage permission is missing. A NoExit security
 * manager is installed only around the handler call, so its System.exit surfaces as a
 * SecurityException whose message carries the exit status. The previous manager is put back in a
 * finally block whatever happens. Both tests check the same crash file, named after the package
 * and kept in the app's files directory.
 */
package com.welmenix.etc.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.base.net.ApiTestSupport;
import com.welmenix.etc.common.view.DebugActivity;
import com.welmenix.etc.common.view.ErrorInfoListActivity;
import com.welmenix.etc.mvp.setting.view.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.Permission;

import backend.BackendServer;

/**
 * J14/J15: an uncaught exception reaches the handler the app's start installed, which saves it, finishes the
 * screens and ends the process (System.exit, turned into an exception here); the debug screen's error list shows
 * it, and the next start uploads the file and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    /** Lets everything but System.exit through, so the test outlives the crash handler's exit. */
    static class NoExit extends SecurityManager {
        /**
         * Both checkPermission overloads are empty, so installing this manager refuses nothing the
         * test does; only checkExit throws.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        /**
         * The status in the message lets the test assert which code the handler exits with.
         */
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void uncaughtExceptionIsSavedListedAndUploadedOnTheNextStart() throws Exception {
        // The backend runs from the start so the later upload has a server to reach; it is stopped
        // in the last finally block.
        BackendServer server = ApiTestSupport.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission is granted here because the second test shows that without it no
        // crash file is written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // An open screen lets the test verify that the handler finishes running activities.
        Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();

        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            // Runs the handler on the test thread; if it returned instead of exiting, fail would
            // end the test.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the crash handler ends the process");
        } catch (SecurityException exit) {
            // The handler must exit with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(screen.isFinishing());
        File saved = new File(app.getFilesDir(), app.getPackageName() + "_crashinfo.txt");
        // A non-empty file proves the record was written.
        assertTrue(saved.length() > 0);

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The list screen is started from the intent the debug screen produced, so it sees the
        // same extras the app would pass.
        debug.findViewById(R.id.tv_error_info).performClick();
        Intent toList = shadowOf(debug).getNextStartedActivity();
        ErrorInfoListActivity list = Robolectric.buildActivity(ErrorInfoListActivity.class, toList).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        // The exception was constructed in this class, and the row title starts with its simple
        // name and a colon; the time must match the yyyy.MM.dd HH:mm pattern.
        assertTrue(((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString().startsWith("CrashCaptureTest:"));
        assertTrue(((TextView) row.itemView.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));

        try {
            // The upload runs asynchronously, and its success is observed only as the file being
            // deleted, which is polled for.
            CrashManager.uploadCrashInfo();
            ApiTestSupport.await(() -> !saved.exists());
            assertTrue(!saved.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutStoragePermissionNothingIsSavedAndTheAppStillEnds() throws Exception {
        ApiTestSupport.startBackend().stop();
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the crash handler ends the process");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(screen.isFinishing());
        // Without the granted permissions, the handler still finishes the screen and exits with 0,
        // but no crash file exists.
        assertTrue(!new File(app.getFilesDir(), app.getPackageName() + "_crashinfo.txt").exists());
    }
}
