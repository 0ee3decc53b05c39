/*
 * Checks the device_identity channel. A written hash reads back and is kept encoded in the
 * hp_device_identity preferences. With no hash stored, the read falls back to a SHA-256 of the
 * ANDROID_ID set in Settings.Secure; some ids are refused, and stored values that are rejected are
 * dropped.
 */
package com.dranonia.heartpulse;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import com.dranonia.heartpulse.start.DartSide;

import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Device identity, router 1. */
@RunWith(RobolectricTestRunner.class)
public final class DeviceIdentityTest {
    private DartSide dart;

    @Before
    public void launch() {
        dart = DartSide.launch(new PrintStream(OutputStream.nullOutputStream()));
    }

    private Object call(String method, String value) {
        // A null value sends no argument map at all.
        return dart.call("device_identity", method, value == null ? null : Map.of("value", value)).value;
    }

    private Object readWithAndroidId(String id) {
        Settings.Secure.putString(dart.app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        return call("readDeviceHash", null);
    }

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the digest positive, and %064x pads it to 64 hex digits so leading zero
        // bytes survive.
        return String.format("%064x", new BigInteger(1, digest));
    }

    @Test
    public void writeReadDelete() {
        call("writeDeviceHash", "a1b2c3d4e5f60718");
        // The stored text must not contain the plain hash.
        assertFalse(dart.app.getSharedPreferences("hp_device_identity", 0).getString("hash_ct", "").contains("a1b2"));
        assertEquals("a1b2c3d4e5f60718", call("readDeviceHash", null));
        call("deleteDeviceHash", null);
        // After a delete, even a valid ANDROID_ID reads as null.
        assertNull(readWithAndroidId("3f9a0c77b21e4d58"));
    }

    @Test
    public void androidIdFallback() throws Exception {
        // An 11-digit id, an id with a non-hex character and two other listed ids answer null; the
        // last two reads answer the SHA-256 of the id itself.
        assertNull(readWithAndroidId("3f9a0c77b21"));
        assertNull(readWithAndroidId("ababab1bab1b"));
        assertNull(readWithAndroidId("9774d56d682e549c"));
        assertNull(readWithAndroidId("3f9a0c77b21e4d5z"));
        assertEquals(sha256("3f9a0c77b21e4d58"), readWithAndroidId("3f9a0c77b21e4d58"));
        assertEquals(sha256("abab1b2bab3b"), readWithAndroidId("abab1b2bab3b"));
    }

    @Test
    public void blockedAndTamperedValuesAreDropped() throws Exception {
        SharedPreferences prefs = dart.app.getSharedPreferences("hp_device_identity", 0);
        // A stored hash of a refused id is not answered and is removed from preferences.
        call("writeDeviceHash", sha256("9774d56d682e549c"));
        assertNull(readWithAndroidId("3f9a0c77b21e4d58"));
        assertFalse(prefs.contains("hash_ct"));
        call("writeDeviceHash", "a1b2c3d4e5f60718");
        byte[] blob = Base64.decode(prefs.getString("hash_ct", null), Base64.NO_WRAP);
        // One bit of the last decoded byte is flipped, and ssaid_consumed is reset to false in the
        // same commit.
        blob[blob.length - 1] ^= 1;
        prefs.edit().putString("hash_ct", Base64.encodeToString(blob, Base64.NO_WRAP)).putBoolean("ssaid_consumed", false).commit();
        // The read then falls back to the ANDROID_ID left by the earlier readWithAndroidId and
        // removes the altered value.
        assertEquals(sha256("3f9a0c77b21e4d58"), call("readDeviceHash", null));
        assertFalse(prefs.contains("hash_ct"));
    }
}
