/*
 * Concrete BaseDrawable that gives every required Drawable method an empty body and reports
 * opacity 0, so nothing is ever painted on the canvas.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;

public class WrappedDrawable extends BaseDrawable {

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
