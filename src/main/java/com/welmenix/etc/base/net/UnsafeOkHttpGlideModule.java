/*
 * Registers the OkHttp-backed loader factory, so Glide fetches GlideUrl images through its shared
 * client; applyOptions leaves Glide's defaults unchanged.
 */
package com.welmenix.etc.base.net;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class UnsafeOkHttpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpModelLoader.OkHttpModelLoaderFactory());
    }
}
