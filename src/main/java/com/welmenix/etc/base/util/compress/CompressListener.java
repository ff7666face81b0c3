/*
 * onStart runs on the thread calling launch; onSuccess and onError are posted to the main looper.
 */
package com.welmenix.etc.base.util.compress;

import java.io.File;

/**
 * 压缩回调（在主线程）
 */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
