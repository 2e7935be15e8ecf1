package app.mobile.commons.imageloading.model;

import com.bumptech.glide.signature.StringSignature;

/**
 * Cache signature of a local image file: a new modification time loads the file again.
 */
public class LastModifiedSignature extends StringSignature {

    public LastModifiedSignature(long lastModified) {
        super(String.valueOf(lastModified));
    }
}
