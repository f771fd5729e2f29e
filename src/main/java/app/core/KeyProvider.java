/*
 * Returns the same keystore-held AES key on every call, generating it under a fixed alias the
 * first time.
 */
package app.core;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The AES key that encrypts stored device credentials, kept in the Android keystore and created on
 * first use.
 */
public final class KeyProvider {
    private static final String ALIAS = "lannono_pcount_credentials";

    /**
     * The method is synchronized so two first calls cannot both miss and generate twice. A second
     * generation under the same alias would replace the key and leave earlier ciphertext
     * unreadable.
     */
    public static synchronized SecretKey getSecretKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore must be loaded before use, and it takes no load parameter.
        keyStore.load(null);
        Key existing = keyStore.getKey(ALIAS, null);
        // An entry under the alias that is not a secret key is ignored, and a new key is
        // generated.
        if (existing instanceof SecretKey) return (SecretKey) existing;
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The key is for AES-GCM with no padding and 256 bits, so callers must use a fresh IV for
        // each encryption.
        generator.init(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }
}
