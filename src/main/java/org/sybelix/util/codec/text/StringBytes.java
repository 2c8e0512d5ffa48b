package org.sybelix.util.codec.text;

import java.nio.charset.Charset;

import org.sybelix.util.codec.Charsets;

/**
 * Converts Strings to bytes.
 */
public class StringBytes {


    /**
     * Converts a String to a byte[] using {@link Charsets#STRING_ENCODING}.
     *
     * @param string
     *            the String to encode, may be {@code null}
     * @return encoded bytes, or {@code null} if the input string was {@code null}
     */
    public static byte[] toBytes(final String string) {
        return encodeBytes(string, Charsets.STRING_ENCODING);
    }


    /**
     * Encodes the given string into a sequence of bytes using the given
     * charset, storing the result into a new byte array.
     *
     * @param  str
     *         The string to be encoded, may be {@code null}
     *
     * @param  cs
     *         The charset to be used to encode the string.
     *
     * @return  The resultant byte array, or {@code null} if the input string was {@code null}
     */

    private static byte[] encodeBytes(final String str, final Charset cs) {
        return str == null ? null : str.getBytes(cs);
    }

}
