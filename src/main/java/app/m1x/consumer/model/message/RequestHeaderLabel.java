package app.m1x.consumer.model.message;

/**
 * Names a call in the log as service:operation.
 */
public class RequestHeaderLabel {

    public final String service;
    public final String operation;

    public RequestHeaderLabel(String service, String operation) {
        this.service = service;
        this.operation = operation;
    }

    @Override
    public String toString() {
        return service + ":" + operation;
    }

}
