/*
 * Lets Glide download an image synchronously through OkHttp, copying the GlideUrl's URL and
 * headers into a request. A non-2xx reply throws IOException; otherwise the body stream is
 * returned, wrapped with its declared length. cleanup closes the stream and body, cancel does
 * nothing, and the cache key comes from the GlideUrl.
 */
package com.welmenix.etc.base.net;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements DataFetcher {
  private final OkHttpClient client;
  private final GlideUrl model;
  private InputStream stream;
  private ResponseBody responseBody;

  public OkHttpFetcher(OkHttpClient client, GlideUrl model) {
    this.client = client;
    this.model = model;
  }

  @Override
  public Object loadData(Priority priority) throws IOException {
    return loadStream(priority);
  }

  public InputStream loadStream(Priority priority) throws IOException {
    Request.Builder requestBuilder = new Request.Builder().url(model.toStringUrl());
    for (Map.Entry<String, String> headerEntry : model.getHeaders().entrySet()) {
      String key = headerEntry.getKey();
      requestBuilder.addHeader(key, headerEntry.getValue());
    }
    Request request = requestBuilder.build();
    Response response = client.newCall(request).execute();
    // The body is kept before the status check so that cleanup can still close it when the
    // IOException below is thrown.
    responseBody = response.body();
    if (!response.isSuccessful()) {
      throw new IOException("Request failed with code: " + response.code());
    }
    // OkHttp reports -1 here when the reply declares no length.
    long contentLength = responseBody.contentLength();
    stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
    return stream;
  }

  @Override
  public void cleanup() {
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
      // Do nothing.
    }
    if (responseBody != null) {
      responseBody.close();
    }
  }

  @Override
  public void cancel() {
    // We can't cancel synchronous connections
  }

  @Override
  public String getId() {
    return model.getCacheKey();
  }
}
