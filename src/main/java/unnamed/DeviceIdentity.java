package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * What router 1 needs to keep a device id: the key that encrypts the stored id, the hash of an
 * ANDROID_ID, and the ANDROID_ID values that many devices share and so identify nobody.
 */
public final class DeviceIdentity {
    private static final String KEY_ALIAS = "hp_device_identity";

    /** ANDROID_ID values (lower-case) reported by many devices at once. */
    public static final Set knownIds = Collections.unmodifiableSet(new LinkedHashSet(ListUtils.listOf(new String[]{
            // the id of every device hit by the Android 2.2 bug, and the emulator's
            "9774d56d682e549c",
            // placeholder ids shipped on some cheap devices
            "0123456789abcdef", "1234567890abcdef", "0000000000000000"})));

    /** deviceHash of each known id: a stored value equal to one of these is dropped. */
    public static final LazyHolder blockedIds = new LazyHolder(new BlockedIds());

    /** A lower-case hex id, as ANDROID_ID is. */
    public static final CompiledRegex hashPattern = new CompiledRegex("[0-9a-f]+");

    private DeviceIdentity() {
    }

    /**
     * SHA-256 of the id's UTF-8 bytes as lower-case hex.
     */
    public static String deviceHash(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(id.getBytes(Charsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The AES key under KEY_ALIAS in the Android Keystore, created there (256-bit, GCM, no padding)
     * the first time and read back on every later call. The key never leaves the Keystore.
     */
    public static synchronized SecretKey secretKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key key = keyStore.getKey(KEY_ALIAS, null);
        if (key instanceof SecretKey) {
            return (SecretKey) key;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding")
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }

    /** Builds blockedIds on first use. */
    static final class BlockedIds implements ValueSupplier {
        @Override
        public Object get() {
            LinkedHashSet hashes = new LinkedHashSet();
            Iterator it = knownIds.iterator();
            while (it.hasNext()) {
                hashes.add(deviceHash((String) it.next()));
            }
            return Collections.unmodifiableSet(hashes);
        }
    }
}
