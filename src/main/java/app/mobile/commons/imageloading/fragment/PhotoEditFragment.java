/*
 * Builds a full-screen canvas with a hidden text field, a colour slider on the right edge and an
 * OK button at the bottom. Once the canvas has its size, the image file is decoded, scaled to fit
 * and set as the canvas background. Colour changes go to the canvas paint. OK writes the canvas
 * back into the same file and finishes the activity, or shows the error and stays open if the
 * write fails.
 */
package app.mobile.commons.imageloading.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belroren.mcommons.image.widget.CanvasView;
import com.braletix.widget.VerticalSlideColorPicker;

import app.log.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws on the image file given by the "imagePath" argument in the colour picked on the side, and
 * saves the drawing back into that file; the activity then ends with RESULT_OK and the path.
 */
public class PhotoEditFragment extends Fragment implements CanvasView.TextInsertListener,
        VerticalSlideColorPicker.OnColorChangeListener, View.OnClickListener {

    public String imagePath;
    public CanvasView canvasView;
    public VerticalSlideColorPicker colorPicker;
    public EditText textInputView;
    public boolean textInserting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getArguments() != null ? getArguments().getString("imagePath") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(getContext());

        canvasView = new CanvasView(getContext());
        canvasView.setOnTextInsertListener(this);
        root.addView(canvasView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        textInputView = new EditText(getContext());
        textInputView.setVisibility(View.GONE);
        root.addView(textInputView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // the constructor with attributes sets the default colours
        colorPicker = new VerticalSlideColorPicker(getContext(), null);
        colorPicker.setOnColorChangeListener(this);
        // The slider is 32 by 240 density-independent pixels, converted with the display density;
        // at density 2 it is 64 by 480 pixels.
        root.addView(colorPicker, new FrameLayout.LayoutParams((int) (32 * density), (int) (240 * density),
                Gravity.END | Gravity.CENTER_VERTICAL));

        Button saveButton = new Button(getContext());
        saveButton.setText(android.R.string.ok);
        saveButton.setOnClickListener(this);
        root.addView(saveButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Posting defers the load until after layout, when the canvas has a non-zero width to
        // scale against.
        canvasView.post(new Runnable() {
            @Override
            public void run() {
                loadBackground();
            }
        });
    }

    /** The image, scaled to fit inside the canvas, under the drawing */
    public final void loadBackground() {
        // A canvas that has not been measured yet has width 0, and scaling to it would give a
        // scale of 0.
        if (imagePath == null || canvasView.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            // The smaller ratio fits the whole image inside the canvas and keeps its aspect. For
            // example, a 2000x1000 image on a 1000x1500 canvas gets min(0.5, 1.5) = 0.5 and
            // becomes 1000x500.
            double scale = Math.min((double) canvasView.getWidth() / bitmap.getWidth(),
                    (double) canvasView.getHeight() / bitmap.getHeight());
            // Each side is rounded and held to at least 1 pixel, since createScaledBitmap rejects
            // a size of zero.
            canvasView.backgroundBitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    (int) Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            canvasView.invalidate();
        }
    }

    @Override
    public void onColorChange(int selectedColor) {
        canvasView.setPaintStrokeColor(selectedColor);
    }

    /** Save */
    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        try {
            // The result is set and the activity closed only after save returns; an IOException
            // keeps the editor open and shows its message.
            save();
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("imagePath", imagePath));
            activity.finish();
        } catch (IOException e) {
            Logger.exception("PhotoEditFragment", "Image not saved", e);
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** Writes the canvas (image and drawing) into the image file: the area that the image covers. */
    public void save() throws IOException {
        Bitmap bitmap = canvasView.getBitmap();
        Bitmap background = canvasView.backgroundBitmap;
        if (background != null) {
            // Crops from the top left to the size of the scaled background, clamped to the canvas
            // size so the crop stays inside the bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, Math.min(background.getWidth(), bitmap.getWidth()),
                    Math.min(background.getHeight(), bitmap.getHeight()));
        }
        // Only a path ending in .png, in any letter case, is saved as PNG; any other name is
        // written as JPEG.
        Bitmap.CompressFormat format = imagePath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            // JPEG has no alpha channel, so without a background the drawing is first laid onto a
            // white bitmap of the same size.
            if (canvasView.backgroundBitmap == null && format == Bitmap.CompressFormat.JPEG) {
                Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                opaque.eraseColor(Color.WHITE);
                new android.graphics.Canvas(opaque).drawBitmap(bitmap, 0, 0, null);
                bitmap = opaque;
            }
            // Quality 90 matters only for JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
        }
    }
}
