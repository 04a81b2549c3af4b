/*
 * Checks macPwdEncode's layout by rebuilding it from its own random tail: md5 of the double digest
 * plus the tail, then the double digest, then the tail.
 */
package com.jaldetor.cloudsealandroid.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    /** The password the app sends: md5(md5(md5(pwd)) + rand) + md5(md5(pwd)) + rand. */
    @Test
    public void macPwdEncodeCarriesItsSaltAndDigest() {
        String sent = SignUtils.macPwdEncode("Zhang@2026");
        String inner = EncryptUtils.md5(EncryptUtils.md5("Zhang@2026"));
        // The first 64 characters are two 32-character digests, so the tail starts at 64 and the
        // whole string is 72 characters long.
        String rand = sent.substring(64);
        assertEquals(8, rand.length());
        assertEquals(EncryptUtils.md5(inner + rand) + inner + rand, sent);
    }
}
