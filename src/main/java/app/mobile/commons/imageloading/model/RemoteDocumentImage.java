package app.mobile.commons.imageloading.model;

import com.belroren.comms.M1xRemoteDocument;

import app.imageloading.model.RemoteDocument;

/**
 * An image on the document service: read from the document's download URL (a new transaction
 * each time) and cached under the document's path.
 */
public class RemoteDocumentImage implements RemoteDocument {

    public final M1xRemoteDocument document;

    public RemoteDocumentImage(M1xRemoteDocument document) {
        this.document = document;
    }

    @Override
    public String getUrl() {
        return document.buildTransactionUri().toString();
    }

    @Override
    public String getCacheKey() {
        return document.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RemoteDocumentImage && document.equals(((RemoteDocumentImage) o).document);
    }

    @Override
    public int hashCode() {
        return document.hashCode();
    }
}
