package app.mobile.commons.imageloading.cache;

/**
 * An image model read from a URL that changes from one request to the next (it carries a
 * transaction), cached under a key that stays the same.
 */
public interface CacheModel {
    String getUrl();

    String getCacheKey();
}
