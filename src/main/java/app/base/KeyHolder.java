package app.base;

import android.util.Pair;

/**
 * Encrypts a secret and decrypts it again with a key that never leaves its store.
 */
public abstract class KeyHolder {

    /** @return the encrypted text (first) and its initialisation vector (second), null on failure */
    public abstract Pair<byte[], byte[]> encrypt(String text);

    /** @return the text, null when it can't be decrypted */
    public abstract String decrypt(byte[] data, byte[] iv);
}
