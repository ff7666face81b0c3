/*
 * Glide model loader that hands each GlideUrl to a new OkHttpFetcher, all sharing one
 * OkHttpClient. The factory's no-argument constructor lazily creates a single process-wide client
 * through OkHttpClientFactory, while the other constructor accepts a client from the caller.
 */
package com.welmenix.etc.base.net;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {

  private final OkHttpClient client;

  public OkHttpModelLoader(OkHttpClient client) {
    this.client = client;
  }

  @Override
  public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
    return new OkHttpFetcher(client, model);
  }



  public static class OkHttpModelLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * volatile, together with the check inside the lock, ensures only one client is created and
     * that other threads see it fully built.
     */
    private static volatile OkHttpClient sharedClient;
    private OkHttpClient client;

    private static OkHttpClient createSharedClient() {
      if (sharedClient == null) {
        synchronized (OkHttpModelLoaderFactory.class) {
          if (sharedClient == null) {
            sharedClient = OkHttpClientFactory.create();
          }
        }
      }
      return sharedClient;
    }

    public OkHttpModelLoaderFactory() {
      this(createSharedClient());
    }

    public OkHttpModelLoaderFactory(OkHttpClient client) {
      this.client = client;
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(Context context,
                                                    GenericLoaderFactory multiFactory) {
      // Each loader gets the factory's client, so connections are reused across image loads.
      return new OkHttpModelLoader(client);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
