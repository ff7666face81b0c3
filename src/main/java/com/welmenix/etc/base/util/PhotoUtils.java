package com.welmenix.etc.base.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris for photo files the app wrote (camera output), handed to web pages and other apps.
 */
public class PhotoUtils {

    /**
     * A content Uri through the app's FileProvider ("<package>.provider") on Android 7.0 and
     * later, a file Uri before.
     */
    public static Uri getPhotoUri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }
}
