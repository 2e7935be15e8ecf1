package app.mobile.commons.imageloading.cache;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

/**
 * Cache sizes of the image loading: memory cache and bitmap pool sized for the device, and the
 * disk cache of downloaded images.
 */
public class CacheSettings {

    public static final long DISK_CACHE_SIZE = 50L * 1024 * 1024;

    public final MemorySizeCalculator calculator;

    public CacheSettings(Context context) {
        calculator = new MemorySizeCalculator(context);
    }

    public int getBitmapPoolSize() {
        return calculator.getBitmapPoolSize();
    }

    public int getCacheSize() {
        return calculator.getMemoryCacheSize();
    }

    public long getDiskCacheSize() {
        return DISK_CACHE_SIZE;
    }
}
