/*
 * Single-choice result: the chosen code and whether one was made.
 */
package app.navigation.dialog;

public interface ListDialogView extends SubTypeHolder {
    String getSelectedElemCode();

    boolean hasSelection();
}
