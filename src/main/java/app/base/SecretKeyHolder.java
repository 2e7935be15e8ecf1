/*
 * Encrypts and decrypts strings with AES-GCM under a key kept in the Android keystore. Both
 * directions first fetch the key through getKey, so whichever runs first creates it. Encryption
 * returns the ciphertext with the IV the cipher chose, and decryption needs that same IV back. Any
 * failure is logged and ends in null.
 */
package app.base;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Pair;

import app.log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES key in the AndroidKeyStore under the given alias, created on first use; it encrypts the
 * stored password of the biometric login.
 */
public class SecretKeyHolder extends KeyHolder {

    public static final String KEY_STORE = "AndroidKeyStore";
    public static final String TRANSFORMATION = "AES/GCM/NoPadding";

    public final String alias;

    public SecretKeyHolder(String alias) {
        this.alias = alias;
    }

    /**
     * The keystore must be loaded, here with no parameters, before it can be queried. An existing
     * key under the alias is reused, so a later decrypt sees the key that encrypt used.
     */
    public SecretKey getKey() throws GeneralSecurityException, java.io.IOException {
        KeyStore store = KeyStore.getInstance(KEY_STORE);
        store.load(null);
        if (store.containsAlias(alias)) {
            return (SecretKey) store.getKey(alias, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        // The key allows only GCM without padding, which matches TRANSFORMATION; a cipher with
        // another mode or padding would fail to init with it.
        generator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    @Override
    public Pair<byte[], byte[]> encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed, so the cipher generates one, which is read back below.
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            // The text must not be null, since a NullPointerException is not caught here.
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return new Pair<>(data, cipher.getIV());
        } catch (GeneralSecurityException | java.io.IOException e) {
            Logger.exception("SecretKeyHolder", "Encryption failed", e);
            return null;
        }
    }

    @Override
    public String decrypt(byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The 128 is the tag length in bits. A wrong IV or altered data makes doFinal throw,
            // so the result is null.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | java.io.IOException e) {
            Logger.exception("SecretKeyHolder", "Decryption failed", e);
            return null;
        }
    }
}
