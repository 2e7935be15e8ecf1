/*
 * Plugs CacheModel into Glide. The factory builds each loader on the shared client from
 * CacheUrlLoader, and every fetch downloads the model's current URL while naming itself by the
 * model's stable key. A URL that changes per request therefore still reaches the same cache entry.
 */
package app.mobile.commons.imageloading.cache;

import android.content.Context;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Loads a {@link CacheModel} from its URL, cached under the model's key.
 */
public class CacheModelLoader implements StreamModelLoader<CacheModel> {

    public final OkHttpClient httpClient;

    public CacheModelLoader(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final CacheModel model, int width, int height) {
        return new OkHttpStreamFetcher(httpClient, new GlideUrl(model.getUrl())) {
            @Override
            public String getId() {
                // Glide keys its caches by this id; returning the cache key instead of the URL
                // stops a new transaction in the URL from missing the cache.
                return model.getCacheKey();
            }
        };
    }

    public static class Factory implements ModelLoaderFactory<CacheModel, InputStream> {
        @Override
        public ModelLoader<CacheModel, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new CacheModelLoader(CacheUrlLoader.getClient(context));
        }

        @Override
        public void teardown() {
        }
    }
}
