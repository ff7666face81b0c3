/*
 * Provides file-system helpers for the app's storage folders, file creation, recursive deletion,
 * HTTP downloads to a file and size reports. getOrCreateDir and getOrCreateFilesDir build a path
 * and create it through createDirByPath, and on every call they delete the old "/etc/" folder on
 * external storage. Deletion goes through deleteRecursively, which createDir and the cache helpers
 * also rely on. Size reporting walks folders with getDirLength, sums byte lengths from
 * getFileLength and converts units in formatSize. getCacheSize and clearCache combine Glide's disk
 * cache with the default folder.
 */
package com.welmenix.etc.base.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.welmenix.etc.base.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUtils {
    private static final String TAG = "k";

    public static String getDefaultDir() {
        return getOrCreateDir(null);
    }

    /**
     * Appends the trimmed relativeDir below "etc_12122", so "pic" yields the external storage root
     * plus "/etc_12122/pic/", while null or blank input gives the bare "/etc_12122/" folder. The
     * path always ends with a slash and is returned even if creating the folder failed.
     */
    public static String getOrCreateDir(String relativeDir) {
        String resultStr = Environment.getExternalStorageDirectory() + "/etc_12122/";

        if (relativeDir != null && relativeDir.trim().length() > 0) {
            resultStr = resultStr + relativeDir.trim() + "/";
        }
        createDirByPath(resultStr);
        // 清理旧目录
        String oldDirStr = Environment.getExternalStorageDirectory() + "/etc/";
        // This runs on every call, so any caller, including getCacheSize and clearCache through
        // getDefaultDir, also removes the old folder as a side effect.
        if (isFileExists(oldDirStr)) {
            deleteByPath(oldDirStr);
        }
        return resultStr;
    }

    public static String getOrCreateFilesDir(Context context, String relativeDir) {
        // Uses the same layout as getOrCreateDir but is rooted in the app's internal files
        // directory, while the cleanup below still targets external storage.
        String resultStr = context.getFilesDir() + "/etc_12122/";

        if (relativeDir != null && relativeDir.trim().length() > 0) {
            resultStr = resultStr + relativeDir.trim() + "/";
        }

        FileUtils.createDirByPath(resultStr);
        // 清理外部存储中的旧目录
        String oldDirStr = Environment.getExternalStorageDirectory() + "/etc/";
        if (FileUtils.isFileExists(oldDirStr)) {
            FileUtils.deleteByPath(oldDirStr);
        }
        return resultStr;
    }

    /*
   *文件是否存在
   * */
    public static boolean isFileExists(String path) {
        if (StringUtils.isEmpty(path)) return false;
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 创建文件
     */
    public static boolean createFile(File file) {
        // Returns true only when this call created the file; a null file, an existing file or an
        // IOException all give false. Missing parent folders are created first because
        // createNewFile fails without them.
        if (null != file && !file.exists()) {
            File parentFile = file.getParentFile();
            if (null != parentFile && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                file.createNewFile();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    public static boolean createFileByPath(String path) {
        if (StringUtils.isEmpty(path)) return false;
        File file = new File(path);
        return createFile(file);
    }

    public static boolean createDirByPath(String path) {
        // Null, empty or whitespace-only paths are rejected before a File is built.
        if (path == null || path.trim().length() == 0) return false;
        return createDir(new File(path));
    }

    /**
     * 创建文件夹
     */
    public static boolean createDir(File filePath) {
        if (filePath == null) {
            return false;
        }
        // Both a missing path and a plain file fail isDirectory. A plain file in the way is
        // deleted so mkdirs can put a folder at that path, while for a missing path
        // deleteRecursively returns at once.
        if (!filePath.isDirectory()) {
            deleteRecursively(filePath);
        }
        // mkdirs returns false when the folder already exists, so false here does not mean the
        // folder is absent.
        boolean ret = filePath.mkdirs();
        return ret;
    }

    /**
     * 递归删除一个文件和一个文件夹
     */
    public static boolean deleteRecursively(File file) {
        // Returns true for any path that existed; the results of the individual File.delete calls
        // are not checked.
        if (file == null || !file.exists()) {
            return false;
        }

        if (file.isFile()) {
            file.delete();
            return true;
        }
        // Children are removed first because File.delete cannot remove a folder that still has
        // entries. listFiles returns null for an unreadable folder, and then only the folder
        // itself is tried.
        File[] files = file.listFiles();
        if (files == null || 0 == files.length) {
            file.delete();
        } else {
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            file.delete();
        }
        return true;
    }

    /*
   * 删除文件
   * */
    public static boolean deleteByPath(String path) {
        if (StringUtils.isEmpty(path)) return false;
        return deleteRecursively(new File(path));
    }

    public static List<File> listFilesInDir(String dirPath) {
        // Returns null rather than an empty list for a blank path, a path that is not a readable
        // folder, or an empty folder, so callers must check for null.
        if (StringUtils.isBlank(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (null != files && files.length > 0) {
            List<File> result = new ArrayList<File>();
            for (int i = 0; i < files.length; i++) {
                result.add(files[i]);
            }
            return result;
        }
        return null;
    }

    /*
   *下载文件
   * */
    public static void downloadFile(String url, File file) {
        Logger.logWithTag("bbbb---->", "bbbbbbb");
        FileOutputStream fos = null;
        try {
            // The output file is opened, which creates or truncates it, before connecting, so a
            // non-200 response or an early failure leaves an empty file behind. If the file cannot
            // be opened, for example because its parent folder is missing, the method returns
            // without downloading.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Only connecting is limited, to 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.connect();
            // Any status other than 200, including other 2xx codes, skips the copy and leaves the
            // file empty.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                // Copies in 1 KB chunks, flushing after each write, until read returns -1 at the
                // end of the stream.
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = is.read(buffer);
                    if (len == -1) break;
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
            }

        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // ProtocolException and MalformedURLException extend IOException but are caught by the
            // clauses above, so only other I/O failures reach this branch.
            e.printStackTrace();
            // A download cut off part way leaves no file, so the caller sees it missing.
            file.delete();
        } finally {
            // The file stream, the input stream and the connection are released here whatever the
            // outcome of the download.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取得父目录的路径
     */
    public static String getParentDirPath(String path) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String parentPath;
        // Keeps the trailing separator: "/a/b/c.txt" gives "/a/b/", and a name with no separator
        // such as "c.txt" gives "".
        int n = path.lastIndexOf(File.separator);
        if (n == -1) {
            parentPath = "";
        } else {
            parentPath = path.substring(0, n + 1);
        }
        return parentPath;
    }

    /**
     * 获取指定文件或文件夹的大小
     *
     * @param type 1 byte ; 2 KB ; 3 MB ; 4 GB
     */
    public static double getPathSize(String path, int type) {
        // A missing path is not a directory, so getFileLength reports 0 for it. Any exception
        // while walking a folder is printed, and the size stays 0.
        File file = new File(path);
        long size = 0;
        try {
            if (file.isDirectory()) {
                size = getDirLength(file);
            } else {
                size = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize(size, type);
    }

    /**
     * 获取文件指定文件的大小
     *
     * @param type 1 byte ; 2 KB ; 3 MB ; 4 GB
     */
    public static double getFileSize(File file, int type) {
        double fileSize = 0;
        try {
            fileSize = formatSize(getFileLength(file), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Returns file.length() for an existing file and 0 otherwise. Opening a FileInputStream first
     * makes an unreadable file throw, which is printed, so it reports 0.
     */
    public static long getFileLength(File file) {
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                size = file.length();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // 获取文件夹大小
    private static long getDirLength(File file) {
        // Recurses into subfolders and adds each file's length, so the total counts file bytes
        // only.
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            // 如果下面还有文件
            if (fileList[i].isDirectory()) {
                size = size + getDirLength(fileList[i]);
            } else {
                size = size + getFileLength(fileList[i]);
            }
        }
        return size;
    }

    /**
     * 格式大小
     *
     * @param size 要转换的大小
     * @param type 格式大小 1 byte ; 2 KB ; 3 MB ; 4 GB
     */
    private static double formatSize(long size, int type) {
        // Locale.US fixes the decimal point as "." so that Double.valueOf can parse the formatted
        // text. "#.00" rounds to two places: 1536 bytes with type 2 gives 1.5, formatted as "1.50"
        // and parsed back to 1.5.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double result = 0;
        // Any type outside 1 to 4 falls through to default and returns 0.
        switch (type) {
            case 1:
                result = Double.valueOf(df.format((double) size));
                break;
            case 2:
                result = Double.valueOf(df.format((double) size / 1024));
                break;
            case 3:
                result = Double.valueOf(df.format((double) size / 1048576));
                break;
            case 4:
                result = Double.valueOf(df.format((double) size / 1073741824));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 缓存大小（Glide缓存 + 默认目录）
     * @param type 单位 1 byte ; 2 KB ; 3 MB ; 4 GB
     */
    public static double getCacheSize(Context context, int type){
        // Adds the size of Glide's photo cache folder to the size of the default folder, in the
        // same unit. Calling getDefaultDir creates that folder and removes the old "/etc/" folder
        // as a side effect.
        return getPathSize(com.bumptech.glide.Glide.getPhotoCacheDir(context).getPath(), type )+getPathSize(FileUtils.getDefaultDir(), type);
    }

    /**
     * 清除缓存
     */
    public static void clearCache(final Context context) {
        //清理Glide缓存
        com.bumptech.glide.Glide.get(context).clearDiskCache();
        // Glide's clearDiskCache must run off the main thread, so clearCache has to be called from
        // a background thread. getDefaultDir recreates the folder just before it is deleted, so
        // afterwards the "etc_12122" folder itself is gone.
        FileUtils.deleteByPath(FileUtils.getDefaultDir());
    }
}
