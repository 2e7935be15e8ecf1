// Stand-in for MSAL's com.microsoft.identity.client.exception.MsalException (MSAL can't be had
// from a registry): the error that the sign-in calls report.
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {

    public MsalException(String message) {
        super(message);
    }

    public MsalException(String message, Throwable cause) {
        super(message, cause);
    }
}
