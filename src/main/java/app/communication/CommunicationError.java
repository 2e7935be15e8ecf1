package app.communication;

/**
 * A DataException raised by communication; without arguments its code is
 * EXCEPTION_COMMUNICATION.
 */
public class CommunicationError extends DataException {

    public CommunicationError() {
        this(EXCEPTION_COMMUNICATION, (ErrorAction) null);
    }

    public CommunicationError(int errorCode, ErrorAction source) {
        super(errorCode, source);
    }
}
