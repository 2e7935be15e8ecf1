/*
 * Base for the navigation dialogs; it reads an integer subType from the fragment arguments in
 * onCreate and uses -1 when the key is absent.
 */
package app.navigation.dialog;

import android.os.Bundle;

import app.base.BaseDialogFragment;

public abstract class BaseDialog<T> extends BaseDialogFragment<T> {
    public int subType;

    public int getSubType() {
        return this.subType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.subType = getArguments().getInt("subType", -1);
    }
}
