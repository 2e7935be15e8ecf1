package com.belroren.mcommons.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Drawing helpers of the drawing views: the colour matrix that inverts a drawing, and a sample
 * drawing that the layout editor shows.
 */
public final class DrawView {

    /** Inverts red, green and blue and keeps alpha */
    public static final float[] invertMatrix = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0
    };

    private DrawView() {
    }

    /** A white bitmap of the given size with a black wave across it. */
    public static Bitmap createPreviewBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, Math.min(width, height) / 40f));
        Path path = new Path();
        path.moveTo(width * 0.1f, height * 0.5f);
        path.cubicTo(width * 0.3f, height * 0.1f, width * 0.7f, height * 0.9f, width * 0.9f, height * 0.5f);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
