/*
 * Shows a centred spinner while a background task resolves the page list row to a remote document,
 * downloads it through the shared cached HTTP client and writes it to the image path. On the main
 * thread the outcome either opens the photo editor in ImageViewerActivity, or shows a toast and
 * finishes the activity. The fragment is retained, so the task started in onCreate reports back to
 * this same instance.
 */
package app.mobile.commons.imageloading.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.image.app.ImageViewerActivity;

import app.base.BaseApplication;
import app.log.Logger;
import app.mobile.commons.imageloading.cache.CacheUrlLoader;
import app.mobile.commons.imageloading.model.RemoteDocumentImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the document of a page list row into the image file, then lets the viewer edit it.
 */
public class DownloadingFragment extends Fragment {

    public String pageListRowId;
    public String imagePath;
    public DownloadTask task;

    public static DownloadingFragment newInstance(String pageListRowId, String imagePath) {
        DownloadingFragment fragment = new DownloadingFragment();
        Bundle args = new Bundle();
        args.putString("dmPagelistRowid", pageListRowId);
        args.putString("imagePath", imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment does not get onCreate again when its activity is recreated, so the
        // download is not started a second time.
        setRetainInstance(true);
        // The arguments must be set, as newInstance does; without them getArguments() returns null
        // and this line throws.
        pageListRowId = getArguments().getString("dmPagelistRowid");
        imagePath = getArguments().getString("imagePath");
        // The task copies the row id and the path in its constructor, so both must be read from
        // the arguments before this line.
        task = new DownloadTask(this, (BaseApplication) getActivity().getApplication());
        task.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        root.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    /** Called with the download's outcome on the main thread. */
    public void onDownloaded(boolean success) {
        Activity activity = getActivity();
        // The activity may be gone or closing by the time the download ends; in that case the
        // result is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any failure, or a host that is not an ImageViewerActivity, ends the activity with a
        // toast.
        if (success && activity instanceof ImageViewerActivity) {
            ((ImageViewerActivity<?, ?>) activity).showPhotoEditFragment();
        } else {
            Toast.makeText(activity, "No valid image", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    public static class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        public final DownloadingFragment fragment;
        public final BaseApplication application;
        public final String pageListRowId;
        public final String imagePath;

        public DownloadTask(DownloadingFragment fragment, BaseApplication application) {
            this.fragment = fragment;
            this.application = application;
            this.pageListRowId = fragment.pageListRowId;
            this.imagePath = fragment.imagePath;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            RemoteDocumentImage document = Preferences.createRemoteDocument(application, pageListRowId);
            if (document == null) {
                return false;
            }
            Request request = new Request.Builder().url(document.getUrl()).build();
            // try-with-resources closes the response on every path, including the early return for
            // a status outside 200 to 299.
            try (Response response = CacheUrlLoader.getClient(application).newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    Logger.error("DownloadingFragment", "Download failed with code " + response.code());
                    return false;
                }
                File file = new File(imagePath);
                // Copies the body in 8 KiB chunks and overwrites any existing file at imagePath.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                // An empty body counts as a failure, so the editor never opens a zero-byte file.
                return file.length() > 0;
            } catch (IOException e) {
                Logger.exception("DownloadingFragment", "Download failed", e);
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean success) {
            fragment.onDownloaded(success);
        }
    }
}
