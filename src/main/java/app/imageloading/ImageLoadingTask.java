/*
 * Resolves a document URL into a RemoteDocument on a background thread, then on the main thread
 * loads its image into the given ImageView. Every cache variant is kept on disk. The load is
 * skipped when no document was created or when the context is an Activity that has already been
 * destroyed.
 */
package app.imageloading;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.base.BaseApplication;
import app.imageloading.model.RemoteDocument;
import app.log.Logger;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.bumptech.glide.DrawableRequestBuilder;

/**
 *
 * Create a remote doc and load image for given image document url
 *
 */
public final class ImageLoadingTask extends AsyncTask<Void, Void, RemoteDocument> {

    public final String documentUrl;
    public final Context context;
    public final ImageView imageView;
    public final BaseApplication appContext;


    public ImageLoadingTask(BaseApplication application, String documentUrl, Context context, ImageView imageView) {
        this.appContext = application;
        this.documentUrl = documentUrl;
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public RemoteDocument doInBackground(Void... voids) {

        // Runs off the main thread. A null result makes onPostExecute skip the image load.
        return Preferences.createRemoteDocument(appContext, documentUrl);
    }

    @Override
    public void onPostExecute(RemoteDocument document) {

        boolean validObjects = true;
        if (document == null) {
            validObjects = false;
            Logger.error("ImageLoadingHelper", "Invalid documentImageUrl");
        }

        // activity context should be alive
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            validObjects = false;
        }

        if (validObjects) {
            // The builder is configured in order: disk caching, then the document as the model.
            // The call to into(imageView) then starts the load.
            DrawableRequestBuilder imageLoader = Preferences.createImageRequest(context, RemoteDocument.class);
            imageLoader.diskCacheStrategy(DiskCacheStrategy.ALL);
            imageLoader.load(document);

            imageLoader.into(imageView);
        } else {
            Logger.warn("ImageLoadingHelper", "Not alive activity context");
        }
    }
}
