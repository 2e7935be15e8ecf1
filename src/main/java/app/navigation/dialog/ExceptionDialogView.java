/*
 * Dialog result view that exposes the OK action type alongside the subtype.
 */
package app.navigation.dialog;

public interface ExceptionDialogView extends SubTypeHolder {
    int getOkTypeAction();
}
