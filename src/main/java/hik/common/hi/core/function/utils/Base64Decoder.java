/*
 * FilterInputStream subclass that hands the given stream to its parent and declares two int
 * fields.
 */
package hik.common.hi.core.function.utils;

import java.io.FilterInputStream;
import java.io.InputStream;

public class Base64Decoder extends FilterInputStream {
    private int carryOver;
    private int charCount;

    public Base64Decoder(InputStream input) {
        super(input);
    }
}
