/*
 * Checks that StringBytes.toBytes encodes as UTF-8 and passes null through as null, and that
 * Digests.getDigest returns a working digest by algorithm name and refuses an unknown name with
 * IllegalArgumentException.
 */
package org.sybelix.util.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.MessageDigest;

import org.junit.Test;
import org.sybelix.util.codec.digest.Digests;
import org.sybelix.util.codec.text.StringBytes;

public class CodecTest {

    @Test
    public void toBytesEncodesUtf8AndDigestsByName() throws Exception {
        // In UTF-8, 'é' takes two bytes, 0xC3 0xA9, while 'a' takes one.
        assertArrayEquals(new byte[]{'a', (byte) 0xC3, (byte) 0xA9}, StringBytes.toBytes("aé"));
        assertNull(StringBytes.toBytes(null));
        MessageDigest md5 = Digests.getDigest("MD5");
        assertEquals("MD5", md5.getAlgorithm());
        // The result is compared with the JDK's own MD5 of the same bytes.
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(StringBytes.toBytes("abc")),
                md5.digest(StringBytes.toBytes("abc")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownAlgorithmIsRefused() {
        Digests.getDigest("NO-SUCH-DIGEST");
    }
}
