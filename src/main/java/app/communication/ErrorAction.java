/*
 * Records a failed CommunicationHelper call as an operation id plus its arguments, so that
 * perform() can repeat it later. The params array is positional: each element is cast to the type
 * of the matching argument of the helper method. Its length and element types must therefore
 * follow that method's parameter order, or the cast or the index throws.
 */
package app.communication;

import java.util.List;

/**
 * What the user can do about an error: actionCode 1 retries, 2 retries an insert, 3 exits.
 * perform() calls the failed operation of the helper again with the same parameters.
 */
public class ErrorAction {

    /**
     * Each operation id picks one helper method in perform(); the ids only need to be distinct
     * from one another.
     */
    public static final int OP_LOGIN_WITH_PASSWORD = -2147483647;
    public static final int OP_FETCH_USER_DATA = -2147483646;
    public static final int OP_FETCH_DEFINITIONS = -2147483645;
    public static final int OP_APPLY_CONFIG_UPDATES = -2147483644;
    public static final int OP_SUBMIT_NEW_PASSWORD = -2147483643;
    public static final int OP_LOGIN_WITH_TOKEN = -2147483641;

    /**
     * Not final, so the action offered to the user can be changed after the error is built.
     */
    public int actionCode;

    public final int operationId;

    /**
     * Example: OP_FETCH_DEFINITIONS reads one Boolean at index 0, while OP_FETCH_USER_DATA reads
     * six Strings followed by two Booleans.
     */
    public final Object[] params;

    public final CommunicationHelper<?> helper;

    public ErrorAction(int actionCode, int operationId, Object[] params, CommunicationHelper<?> helper) {
        this.actionCode = actionCode;
        this.operationId = operationId;
        this.params = params;
        this.helper = helper;
    }

    /**
     * Runs the operation again. An unknown operation id throws IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public CommunicationResult perform() {
        // The array is read as stored, so changes to it after construction change what perform()
        // sends.
        Object[] p = params;
        switch (operationId) {
            case OP_LOGIN_WITH_PASSWORD:
                return helper.loginWithPassword((String) p[0], (String) p[1], (String) p[2],
                        (Boolean) p[3], (Boolean) p[4]);
            case OP_FETCH_USER_DATA:
                return helper.fetchUserData((String) p[0], (String) p[1], (String) p[2], (String) p[3],
                        (String) p[4], (String) p[5], (Boolean) p[6], (Boolean) p[7]);
            case OP_FETCH_DEFINITIONS:
                return helper.fetchDefinitions((Boolean) p[0]);
            case OP_APPLY_CONFIG_UPDATES:
                // The two List casts are raw, which is what the SuppressWarnings on perform
                // covers; index 2 must hold an Integer.
                return helper.applyConfigUpdates((List) p[0], (List) p[1], (Integer) p[2]);
            case OP_SUBMIT_NEW_PASSWORD:
                return helper.submitNewPassword((String) p[0]);
            case OP_LOGIN_WITH_TOKEN:
                return helper.loginWithToken((String) p[0], (Boolean) p[1], (Boolean) p[2],
                        (String) p[3], (String) p[4]);
            default:
                throw new IllegalStateException("Unknown operation " + operationId);
        }
    }
}
