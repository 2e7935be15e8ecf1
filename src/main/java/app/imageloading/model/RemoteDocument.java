package app.imageloading.model;

import app.mobile.commons.imageloading.cache.CacheModel;

/**
 * An image kept on the document service, as the image loader receives it.
 */
public interface RemoteDocument extends CacheModel {
}
