/*
 * Exposes a dialog's integer subtype to whoever handles its result.
 */
package app.navigation.dialog;

public interface SubTypeHolder {
    int getSubType();
}
