/*
 * Describes a failed call as plain data (a numeric code, message, location and source label) and
 * classifies it by combining source with code. isFromServer accepts the sources "M1x" and
 * "System". isRetryable and isRecoverable match codes only within a given source, so the same code
 * can mean different things under different sources. isSessionError and isFatal are built from
 * those two checks. Instances come from ServiceResult.fromError and ErrorResponseHeader.parse as
 * well as from direct construction.
 */
package app.m1x.client;

public class ClientException {
    /**
     * Shared instance with code -1 and source "Client Library", which neither isRetryable nor
     * isRecoverable accepts, so isFatal returns true for it.
     */
    public static final ClientException UNKNOWN_EXCEPTION = new ClientException(
            -1,
            "Unknown exception occurred.",
            "",
            "Client Library"
    );

    public int exceptionCode;
    public String message;
    public String thrownAt;
    public String source;
    /**
     * Stays 200 unless the five-argument constructor sets it; toString prints it along with the
     * other fields.
     */
    public int statusCode = 200;

    public ClientException(int exceptionCode, String message, String thrownAt, String source) {
        this.exceptionCode = exceptionCode;
        this.message = message;
        this.thrownAt = thrownAt;
        this.source = source;
    }

    public boolean isRetryable() {
        boolean isTimeout = false;

        if (isFromServer()) {
            // Codes 1000 and 1001 count only when the source is a server one; code 1000 from
            // "Coins", for example, returns false.
            isTimeout = exceptionCode == 1001 || exceptionCode == 1000;
        }

        return isTimeout;
    }

    public final boolean isFromServer() {
        return "M1x".equals(source) || "System".equals(source);
    }

    public boolean isRecoverable() {
        boolean recoverable = false;

        boolean noConnection = false;
        // Code -3 is recoverable under both the "Client Library" and "Coins" sources, but -2 only
        // under "Client Library"; ErrorResponseHeader.parse produces the "Coins" -3 case.
        if ("Client Library".equals(source)) {
            noConnection = exceptionCode == -2 || exceptionCode == -3;
        }
        boolean invalidSession = false;
        if (isFromServer()) {
            invalidSession = exceptionCode == 1003 || exceptionCode == 1002;
        }

        boolean missingSessionId = false;
        if ("Coins".equals(source)) {
            missingSessionId = exceptionCode == -3;
        }


        if (noConnection || invalidSession || missingSessionId) {
            recoverable = true;
        }

        return recoverable;
    }

    /**
     * A failure of the session (expired, not valid or timed out), which a new login resolves.
     */
    public boolean isSessionError() {
        // For example, server code 1001 gives true through isRetryable even though isRecoverable
        // is false for it.
        return isRecoverable() || isRetryable();
    }

    /**
     * A failure that a new login does not resolve.
     */
    public boolean isFatal() {
        return !isRecoverable();
    }

    @Override
    public String toString() {
        return "{" +
                "\nexceptionCode:" + exceptionCode +
                '\n' +
                ", message:'" + message + '\'' +
                "\n, thrownAt:'" + thrownAt + '\'' +
                "\n, source:'" + source + '\'' +
                "\n, statusCode:'" + statusCode + '\'' +
                "\n" +
                '}';
    }

    public ClientException(int exceptionCode, String message, String thrownAt, String source, int statusCode) {
        this.exceptionCode = exceptionCode;
        this.message = message;
        this.thrownAt = thrownAt;
        this.source = source;
        this.statusCode = statusCode;
    }
}
