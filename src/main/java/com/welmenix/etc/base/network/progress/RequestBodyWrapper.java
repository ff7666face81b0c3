/*
 * Wraps an OkHttp RequestBody to report upload progress. writeTo routes the delegate's bytes
 * through a buffered CountingSink, which counts each chunk and calls the ProgressListener at most
 * about every 100 ms, plus once when the count reaches the total. Content type and length come
 * from the delegate.
 */
package com.welmenix.etc.base.network.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.welmenix.etc.base.network.logging.OkGoLogger;
import com.welmenix.etc.base.util.log.Logger;

public class RequestBodyWrapper extends RequestBody {
    protected RequestBody delegate; //实际的待包装请求体
    protected ProgressListener listener; //进度回调接口
    protected CountingSink countingSink; //包装完成的BufferedSink

    public RequestBodyWrapper(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // On IOException the length is reported as -1, meaning unknown.
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            OkGoLogger.logException(e);
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh CountingSink per writeTo resets the counters when the body is written again.
        countingSink = new CountingSink(sink);
        Logger.log("writeTo-------------------");
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink, so the final progress
        // report happens before writeTo returns.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        private long totalBytes = 0;
        private long lastUpdateTime;
        private long lastBytesWritten;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The total is fetched lazily and asked again on each write while it is -1.
            if (totalBytes <= 0) totalBytes = contentLength();
            bytesWritten += byteCount;

            long curTime = System.currentTimeMillis();

            // lastUpdateTime starts at 0, so the first write always reports; with an unknown total
            // the completion test never matches.
            if (curTime - lastUpdateTime >= 100 || bytesWritten == totalBytes) {//每100毫秒刷新一次数据
                long diffTime = curTime - lastUpdateTime;
                // Prevents division by zero when two reports fall in the same millisecond.
                if (diffTime == 0) diffTime += 1;
                // Speed in bytes per second: 8192 bytes over 100 ms gives 8192 * 1000 / 100 =
                // 81920.
                long networkSpeed = (bytesWritten - lastBytesWritten) * 1000 / diffTime;
                if (null != listener)
                    listener.onProgress(bytesWritten, totalBytes, networkSpeed);
                //重新赋值
                lastUpdateTime = System.currentTimeMillis();
                lastBytesWritten = bytesWritten;
            }
        }
    }

    public interface ProgressListener {

        void onProgress(long currentBytes, long totalBytes, long networkSpeed);

    }
}
