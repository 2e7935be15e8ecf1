package app.m1x.consumer;

import app.m1x.client.ClientException;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks every filter: a header update needs all of them to allow it, a failure is ignored as soon as
 * one of them accepts it.
 */
public class ResponseHandlerChain {

    public final List<RequestFilter> filters = new ArrayList<>();

    public boolean allowsHeaderUpdate(String service, String operation) {
        for (RequestFilter filter : filters) {
            if (!filter.allows(service, operation)) {
                return false;
            }
        }
        return true;
    }

    public boolean shouldIgnore(String service, String operation, ClientException exception) {
        for (RequestFilter filter : filters) {
            if (filter.accepts(service, operation, exception)) {
                return true;
            }
        }
        return false;
    }

}
