/*
 * Multiple-choice result: the list of options selected when reported.
 */
package app.navigation.dialog;

import com.belroren.mcommons.model.ListDialogElem;

import java.util.ArrayList;

public interface MultiSelectDialogView extends SubTypeHolder {
    ArrayList<ListDialogElem> getSelectedOptions();
}
