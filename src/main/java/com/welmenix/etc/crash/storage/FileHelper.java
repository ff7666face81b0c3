/*
 * Appends text to files and deletes files by name in the app's internal files directory; the crash
 * package uses these to keep its log between runs.
 */
package com.welmenix.etc.crash.storage;

import android.content.Context;

import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.crash.CrashManager;

import java.io.File;
import java.io.FileOutputStream;

public class FileHelper {
    //
    // 摘要:
    //     删除应用内部存储中的文件。context为null时使用CrashManager中保存的Context。
    //
    // 参数:
    //   filename:
    //     要删除的文件名
    //
    // 返回结果:
    //     True表示删除完成，否则为False。
    public static boolean deleteFile(Context context, String filename) {
        Context appContext = context==null ? CrashManager.getContext() : context;

        File internalDir = appContext.getFilesDir();
        File deletefile = new File(internalDir, filename);

        // Returns false if the file does not exist or could not be removed.
        return deletefile.delete();
    }

    //
    // 摘要:
    //     将文本数据追加写入应用内部存储中的文件。
    //
    // 参数:
    //   filename:
    //     文件名
    //
    //   data:
    //     要写入的文本信息
    //
    // 返回结果:
    //     True表示写入完成，否则为False。
    public static boolean appendToFile(Context context, String filename, String data) {
        try {
            File internalDir = context.getFilesDir();

            if (!internalDir.exists()) {
                internalDir.mkdirs();
            }

            File file = new File(internalDir, filename);

            Logger.info("WRITE INTERNAL", file.getName());

            // Append mode creates the file if it is missing and keeps earlier records, so each
            // saved crash is added to the end.
            FileOutputStream stream = new FileOutputStream(file, true);

            try {
                stream.write(data.getBytes("UTF-8"));
            } finally {
                stream.close();
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
