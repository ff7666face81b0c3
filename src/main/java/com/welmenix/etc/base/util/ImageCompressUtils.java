package com.welmenix.etc.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.welmenix.etc.base.util.compress.CompressFilter;
import com.welmenix.etc.base.util.compress.CompressListener;
import com.welmenix.etc.base.util.compress.ImageCompressor;
import com.welmenix.etc.base.util.log.Logger;

import java.io.File;

public class ImageCompressUtils {

    /**
     * @param context      上下文
     * @param sourcePath   原图文件
     * @param maxSize      文件大小最大值 单位kb
     * @param listener     压缩回调
     */
    public static void compress(final Context context, final File sourcePath, final int maxSize,final CompressListener listener ) {
        if (null != listener) {
            listener.onStart();
        }
        doCompress(context,sourcePath,maxSize, listener);
    }

    private static void doCompress(final Context context,final File sourcePath,final int maxSize, final CompressListener listener) {
        final double originalSize = FileUtils.getFileSize(sourcePath,2);
        Logger.log("LubanUtils: onStart--size:" + originalSize);
        if (originalSize < maxSize) {
            listener.onSuccess(sourcePath);
            return;
        }
        ImageCompressor
                .with(context)
                .load(sourcePath)
                .setTargetDir(FileUtils.getOrCreateDir("luban"))
                .ignoreBy(maxSize)
                .setKeepAlpha(false)
                .filter(new CompressFilter() {
                    @Override
                    public boolean apply(String path) {
                        //跳过gif图片
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new CompressListener() {
                    @Override
                    public void onStart() {
                        //压缩开始前调用
                        Logger.log("LubanUtils: onStart:");
                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩成功后调用，返回压缩后的图片文件

                        final double newSize = FileUtils.getFileSize(file,2);
                        Logger.log("LubanUtils: onSuccess--size:" + newSize);
                        if (originalSize == newSize && newSize > maxSize) {
                            if (null != listener) {
                                listener.onError(new Throwable("图片过大，请重新选择"));
                            }
                            return;
                        }
                        if (newSize > maxSize) {
                            doCompress(context,file,maxSize, listener);
                        } else {
                            if (null != listener) {
                                listener.onSuccess(file);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //当压缩过程出现问题时调用
                        Logger.log("LubanUtils: onError:" + e);
                        if (null != listener) {
                            listener.onError(e);
                        }
                    }
                }).launch();
    }


}
