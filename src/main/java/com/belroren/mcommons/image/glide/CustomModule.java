package com.belroren.mcommons.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import e.c.a.n.h.k.d_2;
import e.c.a.n.h.l.h_2;
import e.c.a.n.i.c_2;

import app.mobile.commons.imageloading.cache.CacheModel;
import app.mobile.commons.imageloading.cache.CacheModelLoader;
import app.mobile.commons.imageloading.cache.CacheSettings;
import app.mobile.commons.imageloading.cache.CacheUrlLoader;

import java.io.InputStream;

/**
 * Provide optimizations for images.
 */
public class CustomModule implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// Pool and cache sizes are read from CacheSettings once, when Glide applies the module
		// options.
		CacheSettings settings = new CacheSettings(context);
		int bitmapPoolSize = settings.getBitmapPoolSize();
		builder.c = new d_2(bitmapPoolSize);
		builder.d = new h_2(settings.getCacheSize());
	}

	@Override
	public void registerComponents(Context context, Glide registry) {
		// Register the loaders that provide image input streams.
		registry.register(c_2.class, InputStream.class, new CacheUrlLoader.Factory());
		// Each registration maps a model type to InputStream, so CacheModel gets its own loader
		// alongside c_2.
		registry.register(CacheModel.class, InputStream.class, new CacheModelLoader.Factory());
	}
}
