/*
 * Turns bytes into a hexadecimal string.
 */
package com.torravel.shanduo.util;

public class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** Lowercase hex, two digits a byte. */
    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift keeps negative bytes in range; -1 (0xFF) gives "ff".
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(chars);
    }
}
