/*
 * Provides one process-wide OkHttp client with a disk cache in the app cache directory. The URL
 * loader built here, CacheModelLoader and DownloadingFragment all share it.
 */
package app.mobile.commons.imageloading.cache;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.io.InputStream;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Loads image URLs through an HTTP client with a disk cache (Glide's OkHttp loader).
 */
public class CacheUrlLoader extends OkHttpUrlLoader {

    public static OkHttpClient client;

    public CacheUrlLoader(OkHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * Synchronized so that concurrent first calls build only one client. Later calls return that
     * client whatever context they pass. Its disk cache is capped at
     * CacheSettings.DISK_CACHE_SIZE, which is 50 MiB.
     */
    public static synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            CacheSettings settings = new CacheSettings(context);
            client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(context.getCacheDir(), "mcm_images"), settings.getDiskCacheSize()))
                    .build();
        }
        return client;
    }

    public static class Factory extends OkHttpUrlLoader.Factory {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new CacheUrlLoader(getClient(context));
        }
    }
}
