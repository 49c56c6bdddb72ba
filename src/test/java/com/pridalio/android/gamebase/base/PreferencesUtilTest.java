/*
 * Checks that PreferencesUtil's encrypted strings round trip, are stored as something other than
 * the plain text, and that getEncryptedString returns the default for any stored value it cannot
 * decrypt.
 */
package com.pridalio.android.gamebase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Encrypted preferences through AesStringCipher.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {
    @Before
    public void setUp() {
        // PreferencesUtil must be initialized with a context before any get or put.
        PreferencesUtil.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void encryptedStringRoundTripsAndIsNotStoredInClear() {
        PreferencesUtil.putEncryptedString("secret", "token-123");

        assertEquals("token-123", PreferencesUtil.getEncryptedString("secret", null));
        // A plain getString of the same key returns something other than the original text, so
        // putEncryptedString stores cipher text under that key.
        assertNotEquals("token-123", PreferencesUtil.getString("secret", null));
    }

    @Test
    public void valueNotInCipherFormReadsAsDefault() {
        PreferencesUtil.putString("secret", "plain-text");
        assertEquals("fallback", PreferencesUtil.getEncryptedString("secret", "fallback"));

        // A value split by "]" into parts but not produced by the cipher also reads as the default
        // rather than failing.
        PreferencesUtil.putString("secret", "bm90]YSBj]aXBoZXI=");
        assertEquals("fallback", PreferencesUtil.getEncryptedString("secret", "fallback"));
    }
}
