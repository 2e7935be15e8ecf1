/*
 * Lets every request through and accepts a failure of any operation of the M1xLogging service,
 * matched case-insensitively, whatever the exception.
 */
package app.m1x.consumer;

import app.m1x.client.ClientException;

public class LoggingRequestFilter implements RequestFilter {

    @Override
    public boolean allows(String service, String operation) {
        return true;
    }

    @Override
    public boolean accepts(String service, String operation, ClientException exception) {
        return "M1xLogging".equalsIgnoreCase(service);
    }

}
