/*
 * Pairs a path with the paint used to draw it; subclasses decide how to draw, and PathItem hands
 * both to the canvas.
 */
package app.mobile.commons.imageloading.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Something drawn on a canvas view.
 */
public abstract class DrawItem {

    public final Paint paint;
    public final Path path;

    public DrawItem(Paint paint, Path path) {
        this.paint = paint;
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public abstract void draw(Canvas canvas);

    /** A stroke or shape along a path */
    public static class PathItem extends DrawItem {
        public PathItem(Paint paint, Path path) {
            super(paint, path);
        }

        @Override
        public void draw(Canvas canvas) {
            // Whether the path is stroked or filled follows the paint's style.
            canvas.drawPath(path, paint);
        }
    }
}
