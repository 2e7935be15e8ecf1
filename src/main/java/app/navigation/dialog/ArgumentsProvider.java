/*
 * Edit dialog view that also exposes its extras Bundle and a dialog subtype.
 */
package app.navigation.dialog;

import android.os.Bundle;

public interface ArgumentsProvider extends EditDialogView {
    Bundle getExtras();
    int getDialogSubType();
}
