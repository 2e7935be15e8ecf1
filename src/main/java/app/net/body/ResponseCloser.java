/*
 * Adapts an OkHttp Response to Closeable so that it can be closed wherever a Closeable is
 * expected, such as in try-with-resources.
 */
package app.net.body;

import okhttp3.Response;

import java.io.Closeable;

public class ResponseCloser implements Closeable {

    public final Response delegate;

    public ResponseCloser(Response delegate) {
        this.delegate = delegate;
    }

    @Override
    public void close(){
        delegate.close();
    }
}
