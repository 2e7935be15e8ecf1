package com.belroren.mcommons.others;

/**
 * Holder of the exceptions raised by the object checks.
 */
public final class ObjectsUtils {

    private ObjectsUtils() {
    }

    /** Thrown when a service response has no body to parse. */
    public static class EmptyResponseBodyException extends RuntimeException {
        public EmptyResponseBodyException() {
            super("The response has no body");
        }
    }
}
