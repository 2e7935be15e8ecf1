/*
 * Carries a numeric error code, an optional text and an optional ErrorAction, and turns the code
 * into a user-facing string from Android string resources. It is a plain value class, not a
 * Throwable, so it is passed or returned rather than thrown. The codes EXCEPTION_CUSTOM and
 * EXCEPTION_SERVER_CUSTOM depend on customMessage, both for the text shown and for equality. Every
 * other code is identified by its number alone.
 */
package app.communication;

import android.content.Context;

import app.R;

public class DataException {

    /**
     * Values stored in errorCode. resolveMessage maps each one to a resource, and any value not
     * matched there falls to the unknown-error text.
     */
    public static final int EXCEPTION_CUSTOM = 0;
    public static final int EXCEPTION_AUTHENTICATION = 1;
    public static final int EXCEPTION_PARSING = 2;
    public static final int EXCEPTION_COMMUNICATION = 3;
    public static final int EXCEPTION_CACHE_INSERTION = 4;
    public static final int EXCEPTION_NOT_IN_CACHE = 5;
    public static final int EXCEPTION_ACTION_NOT_FOUND = 6;
    public static final int EXCEPTION_SERVER = 7;
    public static final int EXCEPTION_SERVER_CUSTOM = 8;
    public static final int EXCEPTION_FAIL_TO_DELETE = 10;
    public static final int EXCEPTION_INVALID_SESSION = 11;
    public static final int EXCEPTION_NULL_SESSION = 12;

    public int errorCode;
    public String customMessage;

    public ErrorAction source;

    /**
     * Builds a message-only error with EXCEPTION_CUSTOM, so resolveMessage returns the given text
     * unchanged.
     */
    public DataException(String customMessage){
        this.errorCode = EXCEPTION_CUSTOM;
        this.customMessage = customMessage;
        source = null;
    }

    public DataException(int errorCode, String customMessage){
        this.errorCode = errorCode;
        this.customMessage = customMessage;
        source = null;
    }

    /**
     * Rejects the two custom codes after the fields are assigned. This form leaves customMessage
     * null, and those codes read customMessage for display and comparison.
     */
    public DataException(int errorCode, ErrorAction source){
        this.errorCode = errorCode;
        this.customMessage = null;
        this.source = source;

        if(errorCode == EXCEPTION_CUSTOM || errorCode == EXCEPTION_SERVER_CUSTOM)
            throw new IllegalArgumentException("The EXCEPTION_CUSTOM or EXCEPTION_SERVER_CUSTOM is not a valid.");
    }

    public DataException(int errorCode, String customMessage, ErrorAction source) {
        this.errorCode = errorCode;
        this.customMessage = customMessage;
        this.source = source;
    }

    public String getMessage(Context context){
        return resolveMessage(context, false);
    }

    /**
     * Picks a resource by code. translate changes the result only for EXCEPTION_AUTHENTICATION,
     * which then uses the alternate string. EXCEPTION_SERVER_CUSTOM formats customMessage into its
     * resource, and both session codes share one message. A code such as 9 falls to the default.
     */
    public String resolveMessage(Context context, boolean translate){
        switch (errorCode){
            case EXCEPTION_CUSTOM:
                return customMessage;
            case EXCEPTION_PARSING:
                return context.getString(translate ? R.string.e_parsing : R.string.e_parsing);
            case EXCEPTION_COMMUNICATION:
                return context.getString(translate ? R.string.e_communication : R.string.e_communication);
            case EXCEPTION_AUTHENTICATION:
                return context.getString(translate ? R.string.e_authentication_alt : R.string.e_authentication);
            case EXCEPTION_ACTION_NOT_FOUND:
                return context.getString(translate ? R.string.e_action_not_found : R.string.e_action_not_found);
            case EXCEPTION_CACHE_INSERTION:
                return context.getString(translate ? R.string.e_cache_insertion : R.string.e_cache_insertion);
            case EXCEPTION_NOT_IN_CACHE:
                return context.getString(translate ? R.string.e_not_in_cache : R.string.e_not_in_cache);
            case EXCEPTION_SERVER:
                return context.getString(translate ? R.string.e_server : R.string.e_server);
            case EXCEPTION_SERVER_CUSTOM:
                return context.getString(translate ? R.string.e_server_custom : R.string.e_server_custom, customMessage);
            case EXCEPTION_INVALID_SESSION:
            case EXCEPTION_NULL_SESSION:
                return context.getString(translate ? R.string.e_invalid_session : R.string.e_invalid_session);
            case EXCEPTION_FAIL_TO_DELETE:
                return context.getString(translate ? R.string.e_fail_to_delete : R.string.e_fail_to_delete);
            default: return context.getString(translate ? R.string.e_unknown : R.string.e_unknown);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        if(obj == null || DataException.class != obj.getClass())
            return false;

        DataException object = (DataException) obj;

        // Custom codes compare the message as well. For any other code, two instances with the
        // same number are equal whatever their message or source.
        if(errorCode == EXCEPTION_CUSTOM || errorCode == EXCEPTION_SERVER_CUSTOM){
            return errorCode == object.errorCode && customMessage.equals(object.customMessage);
        }else {
            return errorCode == object.errorCode;
        }
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals. For code 8 and message "x", 31 * 8 + 120 gives 368, while
        // other codes hash to the code itself.
        if(errorCode == EXCEPTION_CUSTOM || errorCode == EXCEPTION_SERVER_CUSTOM) {
            return 31 * errorCode + customMessage.hashCode();
        }else{
            return errorCode;
        }
    }

    @Override
    public String toString() {
        return "DataException{" +
                "code=" + errorCode +
                ", customMessage='" + customMessage + '\'' +
                '}';
    }
}
