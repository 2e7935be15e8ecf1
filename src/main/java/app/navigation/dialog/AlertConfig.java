/*
 * Read-only result of an alert: whether it is inform-only, and its type.
 */
package app.navigation.dialog;

public interface AlertConfig {
    boolean isInformOnly();
    int getAlertType();
}
