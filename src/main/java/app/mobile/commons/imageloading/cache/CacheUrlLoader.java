package app.mobile.commons.imageloading.cache;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads image URLs through an HTTP client with a disk cache.
 */
public class CacheUrlLoader implements StreamModelLoader<GlideUrl> {

    public static OkHttpClient client;

    public final OkHttpClient httpClient;

    public CacheUrlLoader(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public static synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            CacheSettings settings = new CacheSettings(context);
            client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(context.getCacheDir(), "mcm_images"), settings.getDiskCacheSize()))
                    .build();
        }
        return client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new Fetcher(httpClient, model, model.getCacheKey());
    }

    /**
     * Reads the body of one URL; identified by the given cache key.
     */
    public static class Fetcher implements DataFetcher<InputStream> {
        public final OkHttpClient httpClient;
        public final GlideUrl url;
        public final String id;
        public volatile Call call;
        public Response response;

        public Fetcher(OkHttpClient httpClient, GlideUrl url, String id) {
            this.httpClient = httpClient;
            this.url = url;
            this.id = id;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder request = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            call = httpClient.newCall(request.build());
            response = call.execute();
            if (!response.isSuccessful()) {
                throw new IOException("Request failed with code " + response.code());
            }
            return response.body().byteStream();
        }

        @Override
        public void cleanup() {
            if (response != null) {
                response.close();
            }
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void cancel() {
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new CacheUrlLoader(getClient(context));
        }

        @Override
        public void teardown() {
        }
    }
}
