// Stands in for the face-liveness SDK's file helper (cn.lansatec, not served): copies an asset
// out, unpacks a zip, makes and deletes folders.
package cn.lansatec.libproject.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    public static void assetsDataToDest(Context context, String assetName, String dest) {
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void mkDir(String path) {
        new File(path).mkdirs();
    }

    public static boolean unZipFolder(String zipPath, String outDir) {
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(new File(outDir).getCanonicalPath())) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(zip, out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
