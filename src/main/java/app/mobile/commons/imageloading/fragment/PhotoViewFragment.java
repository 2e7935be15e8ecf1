/*
 * Creates a full-size image view. Once the view exists, Glide loads the file named by the
 * "imagePath" argument into it, fitted to the view. Without that argument the view stays empty.
 */
package app.mobile.commons.imageloading.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the image file given by the "imagePath" argument, fitted to the screen.
 */
public class PhotoViewFragment extends Fragment {

    public ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String imagePath = getArguments() != null ? getArguments().getString("imagePath") : null;
        if (imagePath != null) {
            // The signature joins Glide's cache key, so a file rewritten under the same path, as
            // the editor does, is loaded anew whenever its signature differs.
            Glide.with(getContext()).load(new File(imagePath))
                    .signature(Preferences.getFileSignature(imagePath))
                    .fitCenter()
                    .into(imageView);
        }
    }
}
