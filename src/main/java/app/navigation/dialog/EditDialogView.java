package app.navigation.dialog;

/**
 * Read by the receiver after the dialog reports itself as the result.
 */
public interface EditDialogView {
    int getEditType();

    String getValue();
}
