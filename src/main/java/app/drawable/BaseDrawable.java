/*
 * Abstract Drawable base with no members, so subclasses supply all drawing.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {

}
