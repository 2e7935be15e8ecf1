package app.imageloading.model;

/**
 * An image kept on the document service, as the image loader receives it.
 */
public interface RemoteDocument {
}
