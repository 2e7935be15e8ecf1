package com.belroren.mcommons.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;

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
		builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));
		builder.setMemoryCache(new LruResourceCache(settings.getCacheSize()));
	}

	@Override
	public void registerComponents(Context context, Glide registry) {
		// Register the loaders that provide image input streams.
		registry.register(GlideUrl.class, InputStream.class, new CacheUrlLoader.Factory());
		// Each registration maps a model type to InputStream, so CacheModel gets its own loader
		// alongside GlideUrl.
		registry.register(CacheModel.class, InputStream.class, new CacheModelLoader.Factory());
	}
}
