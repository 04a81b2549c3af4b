/*
 * Checks that aes256ECB turns an 11-digit phone number into one cipher block of hex. Different
 * inputs must give different output, and decrypt with the same key must give back the plain
 * number.
 */
package com.jaldetor.cloudsealandroid.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class EnitureFunctionUtilsTest {

    /** The verification-code request sends the phone number AES-encrypted as hex; the server decrypts it. */
    @Test
    public void aes256EcbRoundTrip() {
        String sent = EnitureFunctionUtils.aes256ECB("YOUR_AES_KEY_16B", "13800000002");
        // 32 hex characters encode 16 bytes, the AES block size, so the 11-digit number fills
        // exactly one block.
        assertEquals("one AES block as hex", 32, sent.length());
        assertNotEquals(sent, EnitureFunctionUtils.aes256ECB("YOUR_AES_KEY_16B", "13800000003"));
        assertEquals("13800000002", EnitureFunctionUtils.decrypt("YOUR_AES_KEY_16B", sent));
    }
}
