/*
 * Crops a bitmap to its centred square and paints that square as an anti-aliased circle into a
 * bitmap the size of the square, reusing one from the pool when possible. The corners outside the
 * circle are never drawn.
 */
package app.imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A bitmap transformation that crops an image into a circle.
 */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                               int outHeight) {

        // we need a square image
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Offsets centre the square in the source. For example, a 300x200 bitmap gives size 200, x
        // = 50 and y = 0.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;

        // Prefers a recycled bitmap of matching size and config, and allocates a new one only when
        // the pool has none.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // crops non square images if necessary
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            // Shifting the shader by (-x, -y) maps source pixel (x, y) to the canvas origin, so
            // the circle shows the centred square.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle fills the square: size 200 gives centre (100, 100) and radius 100.
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        return result;
    }

    @Override
    public String getId() {
        // The class name is the cache key, so all instances share one key.
        return CircleCropTransformation.class.getName();
    }
}
