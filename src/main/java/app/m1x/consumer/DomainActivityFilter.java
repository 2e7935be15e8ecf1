/*
 * Rules on the SubmitMobileUserActivity operation of M1xDomainService, matched case-insensitively:
 * that operation is never allowed, and only a recoverable failure of it is accepted.
 */
package app.m1x.consumer;

import app.m1x.client.ClientException;

public class DomainActivityFilter implements RequestFilter {

    @Override
    public boolean accepts(String service, String operation, ClientException exception) {
        return exception.isRecoverable()
            && "M1xDomainService".equalsIgnoreCase(service)
            && "SubmitMobileUserActivity".equalsIgnoreCase(operation);
    }

    @Override
    public boolean allows(String service, String operation) {
        return !("M1xDomainService".equalsIgnoreCase(service) && "SubmitMobileUserActivity".equalsIgnoreCase(operation));
    }

}
