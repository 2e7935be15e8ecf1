/*
 * Dialog result that exposes a subtype and the chosen date as a formatted string.
 */
package app.navigation.dialog;

public interface DateTimeProvider extends SubTypeHolder {
    String getFormattedValue();
}
