/*
 * Turns a byte array into lowercase hex, two characters per byte, and returns null for null input.
 */
package com.gardetro.utils;

public class ByteArrayHex {
    private static final char[] CHARACTERS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes negative bytes positive; for example, -1 becomes 255 and is
            // written as "ff".
            int value = b & 0xff;
            builder.append(CHARACTERS[(value >> 4) & 0xf]);
            builder.append(CHARACTERS[value & 0xf]);
        }

        return builder.toString();
    }
}
