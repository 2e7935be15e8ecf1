package app.mobile.commons.imageloading.model;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Cache signature of a local image file: a new modification time loads the file again.
 */
public class LastModifiedSignature implements Key {

    public final long lastModified;

    public LastModifiedSignature(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(8).putLong(lastModified).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LastModifiedSignature && ((LastModifiedSignature) o).lastModified == lastModified;
    }

    @Override
    public int hashCode() {
        return (int) (lastModified ^ (lastModified >>> 32));
    }
}
