/*
 * Holds the outcome of a service call: a success flag, the exception that describes a failure, the
 * transaction id, and optional version and creation stamps. ServiceResult.fromError fills it
 * through the four-argument constructor.
 */
package app.m1x.client.model;

import app.m1x.client.ClientException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResponseHeader {

    public boolean success;
    public ClientException exception;
    public String transactionId;

    /**
     * Set only by the six-argument constructor; null otherwise.
     */
    public String version;
    public String created;

    @Override
    public String toString() {
        return "M1xWebServiceResponseHeader{" +
                "transactionId='" + transactionId + '\'' +
                ", success=" + success +
                '}';
    }


    public ResponseHeader(
            boolean success,
            ClientException exception,
            ArrayList<String> stackTrace,
            String transactionId) {
        this.success = success;
        this.exception = exception;
        this.transactionId = transactionId;
    }

    public ResponseHeader(
            boolean success,
            ClientException exception,
            List<String> stackTrace,
            String transactionId,
            String version,
            String created) {
        this.success = success;
        this.exception = exception;
        stackTrace = Collections.unmodifiableList(stackTrace);
        this.transactionId = transactionId;
        this.version = version;
        this.created = created;
    }
}
