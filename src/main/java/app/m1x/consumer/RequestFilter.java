package app.m1x.consumer;

import app.m1x.client.ClientException;

/**
 * Decides, per service and operation, whether a queued request's header may be refreshed with the
 * current session and whether a failure is accepted without further handling.
 */
public interface RequestFilter {

    boolean allows(String service, String operation);

    boolean accepts(String service, String operation, ClientException exception);

}
