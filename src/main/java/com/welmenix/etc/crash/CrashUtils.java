/*
 * Turns a crash into a record, keeps records in a text file in the app's internal files directory,
 * and reads them back for upload. init names the file and installs CrashHandler with
 * CrashExitHandler as its listener. On a crash, extractStackTrace builds the text and sets
 * crashPage, fillCriteria copies crashPage and device state into a record, and saveCrashInfo
 * appends it as five key|value lines. loadCrashInfo parses those lines back into records and
 * relies on networktype being the first key of each one.
 */
package com.welmenix.etc.crash;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.welmenix.etc.base.permission.PermissionRequester;
import com.welmenix.etc.crash.bean.CrashInfoCriteria;
import com.welmenix.etc.crash.storage.BankCardUtils;
import com.welmenix.etc.crash.storage.DeviceUtil;
import com.welmenix.etc.crash.storage.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 对CrashInfo进行处理
 * 异常信息的持久化保存
 */
public class CrashUtils {
    /**
     * Crash文件名称
     */
    public static String crashFileName;
    private static final String logTag = "com.welmenix.etc.crash.c";
    public static final String logDirectory = Environment.getExternalStorageDirectory().getPath() + "/pbps/log/";
    private static final Charset utf8 = Charset.forName("UTF-8");
    /**
     * Set by extractStackTrace and read by fillCriteria, so the two must run in that order for the
     * same crash; it stays empty until the first extraction.
     */
    private static String crashPage = "";

    public static void init(Context context) {

        // crashFileName stays null until this runs, and saveCrashInfo and loadCrashInfo both use
        // it.
        crashFileName = context.getPackageName() + "_crashinfo.txt";

        final CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.install();
        crashHandler.setListener(new CrashExitHandler());

        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    //
    // 摘要:
    //     计算MD5摘要。数据为空时返回null。
    //
    // 参数:
    //   data:
    //     要处理的字符串
    //
    // 返回结果:
    //     16进制字符串表示的摘要结果
    public static String md5(String data) {
        if (BankCardUtils.isEmpty(data)) {
            Log.i(logTag, "加密数据为空。");
            return null;
        }

        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        // The text is encoded as UTF-8 so the digest does not depend on the platform default
        // charset.
        byte[] result = md.digest(data.getBytes(utf8));

        return BankCardUtils.bytesToHex(result);
    }

    public static String extractStackTrace(Throwable ex) {
        StackTraceElement[] frames = ex.getStackTrace();

        if (frames != null) {
            crashPage = frames[0].getClassName() + ":" + frames[0].getLineNumber() + ":" + frames[0].getMethodName();
            System.out.println("~~~~~~~~~~~~~~" + crashPage);
        }

        StringBuffer crashinfo = new StringBuffer();

        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);

        ex.printStackTrace(writer);
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(writer);
        }

        writer.close();

        String result = sw.toString();
        crashinfo.append(result);

        return crashinfo.toString();
    }

    /**
     * Each newline, with a following tab if any, is joined into a space, for example "E: m\n\tat A.b"
     * becomes "E: m at A.b", so the crashinfo value stays on one line when the file is read back
     * line by line.
     */
    public static void fillCriteria(Context context, String crashInfo, CrashInfoCriteria criteria) {

        String timestamp = DeviceUtil.getCurrentTime();

        criteria.setCrashTime(timestamp);

        //设置网络类型
        String networkType = "None";
        // Wifi is checked first, so a device with both links reports Wifi, and one with neither
        // reports None.
        if (DeviceUtil.isWifiConnected(context)) {
            networkType = "Wifi";
        } else if (DeviceUtil.isMobileConnected(context)) {
            networkType = "Mobile";
        }
        criteria.setNetworkType(networkType);

        criteria.setRamUsage(DeviceUtil.getRamUsage(context));
        criteria.setCrashInfo(crashInfo.replaceAll("\n\t?", " "));
        criteria.setCrashpage(crashPage);

    }

    private static String serializeCriteria(CrashInfoCriteria criteria) {
        StringBuilder entryBuilder = new StringBuilder();
        // networktype must come first because loadCrashInfo starts a new record only on that key
        // and assigns the other four keys to the latest record.
        entryBuilder.append("networktype|").append(criteria.getNetworkType()).append("\n")
                .append("ramusage|").append(criteria.getRamUsage()).append("\n")
                .append("crashtime|").append(criteria.getCrashTime()).append("\n")
                .append("crashinfo|").append(criteria.getCrashInfo()).append("\n")
                .append("crashpage|").append(criteria.getCrashpage()).append("\n");

        return entryBuilder.toString();
    }

    /**
     * 保存crash异常信息
     */
    public static boolean saveCrashInfo(Context context, CrashInfoCriteria criteria) {

        // Returns false without writing if either storage permission is missing, or if the append
        // fails.
        if (!PermissionRequester.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return false;
        }
        if (!PermissionRequester.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            return false;
        }

        // 将crashinfo内容序列化为文本,并追加到log文件中
        String data = serializeCriteria(criteria);
        if (FileHelper.appendToFile(context, crashFileName, data)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加载crash异常文件
     */
    public static ArrayList<CrashInfoCriteria> loadCrashInfo(Context context) {
        ArrayList<CrashInfoCriteria> list = new ArrayList<CrashInfoCriteria>();

        // 加载文件
        File internalDir = context.getFilesDir();
        File uploadFile = new File(internalDir, crashFileName);

        BufferedReader reader = null;
        try {
            // A missing file throws here; the exception is caught below and the method returns an
            // empty list.
            reader = new BufferedReader(new FileReader(uploadFile));

            String line;
            CrashInfoCriteria criteria = null;

            while ((line = reader.readLine()) != null) {
                // A value containing "|" is cut at that character. A line like "crashpage|" yields
                // one piece, so parts[1] throws and reading stops there.
                String[] parts = line.split("\\|");
                // A line whose key comes before any networktype line finds criteria null; the
                // resulting exception is caught and the records read so far are returned. Unknown
                // keys are ignored.
                if ("networktype".equals(parts[0])) {
                    criteria = new CrashInfoCriteria();
                    list.add(criteria);
                    criteria.setNetworkType(parts[1]);
                } else if ("ramusage".equals(parts[0])) {
                    criteria.setRamUsage(parts[1]);
                } else if ("crashtime".equals(parts[0])) {
                    criteria.setCrashTime(parts[1]);
                } else if ("crashinfo".equals(parts[0])) {
                    String md5 = md5(criteria.getCrashTime());
                    criteria.setCrashInfo(parts[1]);
                } else if ("crashpage".equals(parts[0])) {
                    criteria.setCrashpage(parts[1]);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The reader is closed on every path, including after a parse failure.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }

        return list;
    }
}
