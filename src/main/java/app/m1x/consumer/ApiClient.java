package app.m1x.consumer;

import app.util.Utils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class ApiClient extends ServiceBase {

    public static volatile OkHttpClient sharedClient;

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType octetStreamMediaType = MediaType.parse("application/octet-stream");

    public final OkHttpClient baseClient;
    public final OkHttpClient timeoutClient;

    public ApiClient() {
        super();
        this.baseClient = createBaseClient();
        // copy of the base client with the configured timeout
        this.timeoutClient = baseClient.newBuilder().readTimeout(AppConfig.getInstance().timeoutMillis, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Returns a new client copied from the shared client, which is created on first use.
     */
    public static OkHttpClient createBaseClient() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built client, and only the first caller creates it.
        if (sharedClient == null) {
            synchronized (ApiClient.class) {
                if (sharedClient == null) {
                    sharedClient = Utils.createHttpClient("M1x Android Client 3.1.10");
                }
            }
        }
        // Every call builds a new instance from the shared client rather than returning the shared
        // one.
        return sharedClient.newBuilder().build();
    }

}
