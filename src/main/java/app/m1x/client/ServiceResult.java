/*
 * Wraps a response header and an optional error header, and getException takes the exception from
 * whichever one is present.
 */
package app.m1x.client;

import app.m1x.client.model.ResponseHeader;
import app.m1x.client.oa.ErrorResponseHeader;

public class ServiceResult {

    public ResponseHeader header;
    public ErrorResponseHeader body;

    public ServiceResult(ResponseHeader header) {
        this.header = header;
        this.body = null;
    }

    public ServiceResult(ResponseHeader header, ErrorResponseHeader body) {
        this.header = header;
        this.body = body;
    }

    /**
     * Builds a failed result locally: the source is always "Client Library", the header has
     * success false and no stack trace, and no body is set, so getException returns this
     * exception; codes -2 or -3 make it recoverable.
     */
    public static ServiceResult fromError(
            String transactionId,
            int exceptionCode,
            String message,
            String thrownAt) {
        ClientException exception = new ClientException(
                exceptionCode,
                message,
                thrownAt,
                "Client Library"
        );


        ResponseHeader header = new ResponseHeader(
                false,
                exception,
                null,
                transactionId
        );

        return new ServiceResult(header);
    }

    public ClientException getException() {
        return this.body == null ? this.header.exception : this.body.exception;
    }

}
