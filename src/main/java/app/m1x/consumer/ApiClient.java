package app.m1x.consumer;

import app.util.Utils;

import j.t;
import j.u;

import java.util.concurrent.TimeUnit;

public class ApiClient extends ServiceBase {

    public static volatile u sharedClient;

    public static final t jsonMediaType = t.b("application/json; charset=utf-8");
    public static final t octetStreamMediaType = t.b("application/octet-stream");

    public final u baseClient;
    public final u timeoutClient;

    public ApiClient() {
        super();
        this.baseClient = createBaseClient();
        // copy of the base client with the configured timeout
        u.b_2 builder = new u.b_2(baseClient);
        builder.z = j.d0.c_2.d("timeout", AppConfig.getInstance().timeoutMillis, TimeUnit.MILLISECONDS);
        this.timeoutClient = new u(builder);
    }

    /**
     * Returns a new client copied from the shared client, which is created on first use.
     */
    public static u createBaseClient() {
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
        u.b_2 builder = new u.b_2(sharedClient);
        return new u(builder);
    }

}
