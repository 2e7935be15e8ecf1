package app.net.body;

import j.Interceptor;
import j.Request;
import j.Response;

import j.d0.f.RealInterceptorChain;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {

    public final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Only a RealInterceptorChain is accepted; any other Chain throws ClassCastException here.
        RealInterceptorChain rChain = (RealInterceptorChain)chain;
        Request.Builder userAgentRequest = new Request.Builder(rChain.f);
        userAgentRequest.c("User-Agent", userAgent);
        // The rebuilt request, carrying userAgent, replaces the original for the rest of the
        // chain.
        return rChain.proceed(userAgentRequest.build(), rChain.b, rChain.c, rChain.d);
    }
}
