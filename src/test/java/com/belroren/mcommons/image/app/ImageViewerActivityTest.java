/*
 * Starts ImageViewerActivity on image files written to a temporary folder and checks both of its
 * modes. With the "view" action it shows the image in a PhotoViewFragment. With no action it opens
 * a PhotoEditFragment, where a colour is picked, strokes are drawn and the result is saved over
 * the same file. Native graphics mode gives real pixels to compare. The touch helpers send
 * synthetic events straight to views, and the main looper is idled so that fragment transactions
 * and main-thread callbacks run.
 */
package com.belroren.mcommons.image.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.belroren.mcommons.image.widget.CanvasView;
import com.braletix.widget.VerticalSlideColorPicker;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.mobile.commons.imageloading.fragment.PhotoEditFragment;
import app.mobile.commons.imageloading.fragment.PhotoViewFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 40 x 30 image of the colour, with its right half in the second colour when one is given. */
    private String imageFile(int color, int... right) throws Exception {
        // Example: with a second colour, columns 20 to 39 of the 40 columns take it, across all 30
        // rows.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The loop runs only when a second colour is given, since right.length > 0 is false at
        // once otherwise. Only right[0] is used.
        for (int x = 20; right.length > 0 && x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                bitmap.setPixel(x, y, right[0]);
            }
        }
        return write(bitmap);
    }

    private String write(Bitmap bitmap) throws Exception {
        // Each call uses the name photo.png, and TemporaryFolder.newFile throws if that file
        // exists, so a test can write only one image.
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so exact colours read back from the file; the quality argument is
            // ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private Intent intent(String imagePath) {
        return new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putExtra("imagePath", imagePath);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, which is enough for the views here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void viewShowsTheImageFileOfTheIntent() throws Exception {
        Intent intent = intent(imageFile(Color.GREEN)).setAction("view");
        ImageViewerActivity<?, ?> activity = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        PhotoViewFragment fragment = (PhotoViewFragment) activity.getSupportFragmentManager().findFragmentByTag("PhotoViewFragment");
        // the image is decoded on Glide's threads and set on the main thread
        for (int i = 0; i < 500 && fragment.imageView.getDrawable() == null; i++) {
            // Up to 500 rounds of 10 ms, about five seconds, before the test goes on with whatever
            // drawable is there.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((GlideBitmapDrawable) fragment.imageView.getDrawable()).getBitmap();
        // Sampled at the centre, away from the image's edges.
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void backLeavesTheEditorWithoutStrokesAtOnce() throws Exception {
        ImageViewerActivity<?, ?> activity = Robolectric.buildActivity(ImageViewerActivity.class, intent(imageFile(Color.WHITE))).setup().get();
        // With no strokes drawn, back finishes the activity at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Picks the colour at the top of the editor's picker and returns it. */
    private static int pick(PhotoEditFragment fragment) {
        VerticalSlideColorPicker picker = fragment.colorPicker;
        // the picker reads the colours that it has drawn
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        // y 0 is the top of the picker. The colour there must not be white, so that strokes can be
        // told apart from a white image.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, 0);
        assertNotEquals(Color.WHITE, picker.selectedColor);
        return picker.selectedColor;
    }

    private static void stroke(CanvasView canvas, float y) {
        // A horizontal stroke from x 10 to x 60 at height y, ended by ACTION_UP.
        touch(canvas, MotionEvent.ACTION_DOWN, 10, y);
        touch(canvas, MotionEvent.ACTION_MOVE, 60, y);
        touch(canvas, MotionEvent.ACTION_UP, 60, y);
    }

    private static PhotoEditFragment edit(ImageViewerActivity<?, ?> activity) {
        // Idling first lets the fragment transaction run, so the lookup by tag can find the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (PhotoEditFragment) activity.getSupportFragmentManager().findFragmentByTag("PhotoEditFragment");
    }

    @Test
    public void editDrawsAStrokeInThePickedColourAndSavesIt() throws Exception {
        // A white image whose right half is blue.
        String path = imageFile(Color.WHITE, Color.BLUE);
        ImageViewerActivity<?, ?> activity = Robolectric.buildActivity(ImageViewerActivity.class, intent(path)).setup().get();
        PhotoEditFragment fragment = edit(activity);
        int picked = pick(fragment);
        CanvasView canvas = fragment.canvasView;
        stroke(canvas, 40);
        // Kept before saving, because the saved file is compared with this bitmap's size.
        Bitmap background = canvas.backgroundBitmap;
        // This save finishes the activity with RESULT_OK and the same path as the result.
        fragment.onClick(null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("imagePath"));
        // the picture with the stroke, the size of the image under it, without an empty band
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(background.getWidth(), saved.getWidth());
        assertEquals(background.getHeight(), saved.getHeight());
        assertTrue(canvas.getHeight() > saved.getHeight());
        // Pixel (35, 40) lies on the stroke from x 10 to 60 at y 40. Pixel (35, 5) is off the
        // stroke and stays white, and the bottom-right corner keeps the blue of the right half.
        assertEquals(picked, saved.getPixel(35, 40));
        assertEquals(Color.WHITE, saved.getPixel(35, 5));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1));
    }

    @Test
    public void aPhotoTallerThanTheCanvasIsShownDrawnOnAndSavedWhole() throws Exception {
        // 240 x 320, red above and blue below the middle
        Bitmap photo = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        int[] blue = new int[240 * 160];
        Arrays.fill(blue, Color.BLUE);
        // Overwrites rows 160 to 319, with a stride of 240, so the lower half becomes blue.
        photo.setPixels(blue, 0, 240, 0, 160, 240, 160);
        String path = write(photo);
        ImageViewerActivity<?, ?> activity = Robolectric.buildActivity(ImageViewerActivity.class, intent(path)).setup().get();
        PhotoEditFragment fragment = edit(activity);
        int picked = pick(fragment);
        CanvasView canvas = fragment.canvasView;
        int height = canvas.getHeight();
        // 320 * width / 240 is the photo's height once it is scaled to the canvas width. For
        // example, a 480-wide canvas would need 640 rows. This height must exceed the canvas
        // height.
        assertTrue(320 * canvas.getWidth() / 240 > height);
        // The two strokes fall over the red half and the blue half, one at a quarter and one at
        // three quarters of the canvas height.
        stroke(canvas, height / 4f);
        stroke(canvas, height * 3 / 4f);
        fragment.onClick(null);

        // the whole photo, fitted to the canvas height, with both strokes
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The photo is fitted to the canvas height, so its width is 240 * height / 320, rounded.
        // For example, a height of 600 gives 450.
        assertEquals(Math.round(240.0 * height / 320), saved.getWidth());
        assertEquals(height, saved.getHeight());
        assertEquals(picked, saved.getPixel(35, height / 4));
        assertEquals(picked, saved.getPixel(35, height * 3 / 4));
        // Each sample is taken 2 pixels from the middle, to keep clear of the red-blue boundary
        // after scaling.
        assertEquals(Color.RED, saved.getPixel(0, height / 2 - 2));
        assertEquals(Color.BLUE, saved.getPixel(0, height / 2 + 2));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() - 1, height - 1));
        int[] pixels = new int[saved.getWidth() * height];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), height);
        // Every pixel must be fully opaque, so no transparent area is left where the photo does
        // not reach.
        for (int pixel : pixels) {
            assertEquals(0xFF, Color.alpha(pixel));
        }
    }
}
