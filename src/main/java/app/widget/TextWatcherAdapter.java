/*
 * Forwards each text change to the abstract String method and leaves the other two callbacks
 * empty, so a subclass implements only that one.
 */
package app.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that is told only the new text.
 */
public abstract class TextWatcherAdapter implements TextWatcher {

    public abstract void onTextChanged(String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
