/*
 * Mirrors the bit order of every byte in an array, then decodes the result as text in the platform
 * default charset.
 */
package com.lanraren.prepcellbio101;

public class BitReverser {
    // Decodes bytes whose bit order was reversed
    public static String bitReversedString(byte[] input) {
        byte[] output = new byte[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = reverseBits(input[i]);
        }
        return new String(output);
    }

    public static byte reverseBits(byte b) {
        byte result = 0;
        for (int i = 0; i < 8; i++) {
            // Each round shifts the result left before adding b's lowest bit, so 0x01 becomes 0x80
            // after eight rounds.
            result = (byte) (result << 1);
            result = (byte) (result | (b & 1));
            b = (byte) (b >> 1);
        }
        return result;
    }
}
