package org.sybelix.util.codec;

import java.nio.charset.Charset;

/**
 * The charsets used by the codec classes.
 */
public class Charsets {

    /** The encoding of Strings turned into bytes: UTF-8. */
    public static final Charset STRING_ENCODING = Charset.forName("UTF-8");
}
