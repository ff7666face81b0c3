/*
 * Downloads one URL into a directory with a single shared OkHttp client, naming the file after the
 * URL's last path segment. The body is streamed to disk on OkHttp's worker thread. Every listener
 * call, progress included, is posted to the main thread in order, so onSuccess or onError comes
 * after the last onProgress.
 */
package com.welmenix.etc.base.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：保存为 目录 + 链接中的文件名，进度与结果回调在主线程
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface DownloadListener {
        void onSuccess();

        void onProgress(int progress);

        /** the server did not deliver the file */
        void onFailure();

        /** the file could not be fetched or written */
        void onError();
    }

    /**
     * Created lazily once; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * The query is cut off before the last slash is looked up, so ".../files/app.apk?v=2" gives
     * "app.apk".
     */
    public static String fileNameFromUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * An existing file of the same name is overwritten. The returned Call can be cancelled; OkHttp
     * then reports a failure, which reaches onError.
     */
    public Call download(String url, final String dir, final DownloadListener listener) {
        final File target = new File(dir, fileNameFromUrl(url));
        Call call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(listener, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body goes to onFailure; errors while connecting or
                // writing go to onError.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                    return;
                }
                try {
                    save(body, target, listener);
                    post(listener, true);
                } catch (IOException e) {
                    // Removes the partly written file after a failed write.
                    target.delete();
                    post(listener, false);
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }

    private void save(ResponseBody body, File target, final DownloadListener listener) throws IOException {
        File parent = target.getParentFile();
        // When the folder cannot be created, opening the file throws and the download ends in
        // onError.
        if (parent != null && !parent.exists()) parent.mkdirs();
        // contentLength is -1 when the server sends no length, and then no progress is reported at
        // all.
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(target);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // Progress is a whole percent, posted only when it changes, so there are at
                    // most 101 posts; 8192 bytes of 20000 gives 40.
                    final int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    private void post(final DownloadListener listener, final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) listener.onSuccess();
                else listener.onError();
            }
        });
    }
}
