/*
 * Abstract holder whose setDrawable is an empty default that subclasses may override.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public abstract class DrawableHolder {

    public void setDrawable(Drawable drawable) {
    }

}
