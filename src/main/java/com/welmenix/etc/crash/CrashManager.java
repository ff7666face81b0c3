/*
 * Keeps the application context for the crash package and, on request, installs the crash handler
 * and uploads crash records saved by earlier runs. init must run before uploadCrashInfo, because
 * both the handler setup and the upload read the stored context, and FileHelper.deleteFile falls
 * back to it when given no context.
 */
package com.welmenix.etc.crash;

import android.content.Context;

import com.welmenix.etc.base.ResponseCallback;
import com.welmenix.etc.base.mvp.model.BaseResponse;
import com.welmenix.etc.base.util.log.Logger;
import com.welmenix.etc.crash.bean.CrashInfoCriteria;
import com.welmenix.etc.crash.bean.CrashInfoCriteriaList;
import com.welmenix.etc.crash.storage.FileHelper;
import com.welmenix.etc.mvp.api.EtcApi;
import com.welmenix.etc.util.UserSession;

import java.io.File;
import java.util.ArrayList;

public class CrashManager {
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void init(Context context) {

        Logger.info("wzc", "~~~~~~~~~~~~~~~~~crsahinit");

        appContext = context;
    }


    /**
     * The handler is installed before the upload so that CrashUtils.crashFileName is set when
     * loadCrashInfo reads it.
     */
    public static void uploadCrashInfo() {

        // 安装崩溃处理器
        CrashUtils.init(appContext);
        // 上传已缓存的崩溃日志
        uploadCrashFile(appContext);


    }

    private static void uploadCrashFile(Context context) {

        // Release builds skip the upload and keep any saved file.
        if(UserSession.INSTANCE.isReleaseBuild()){
            return;
        }

        // Built the same way as CrashUtils.crashFileName, so this checks the same file that
        // saveCrashInfo appends to.
        String filename = context.getPackageName() + "_crashinfo.txt";

        File internalDir = context.getFilesDir();

        File uploadFile = new File(internalDir, filename);

        // 上传崩溃日志
        if (uploadFile.exists() && uploadFile.length() > 0) {
            Logger.info("onCrashed", "---can upload");
            // 加载崩溃日志内容
            ArrayList<CrashInfoCriteria> criterias = CrashUtils.loadCrashInfo(context);
            // 构建CrashInfoCriteriaList对象

            final CrashInfoCriteriaList list = new CrashInfoCriteriaList();
            list.setCrashinfolist(criterias);
            // 调用API,上传崩溃日志
            EtcApi.addCrashLog(context, list, new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // On success the file is deleted so the same records are not sent twice; on
                    // failure it stays and is sent again on the next call.
                    Logger.info("CrashInfoResponse", "success " + response);

                    //删除文件
                    FileHelper.deleteFile(null, CrashUtils.crashFileName);
                    System.out.flush();
                }

                @Override
                public void onFailure(String data) {
                    Logger.info("CrashInfoResponse", "Failure");
                }
            });
        }
    }

}
