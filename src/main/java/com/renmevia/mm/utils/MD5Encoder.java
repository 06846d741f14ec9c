/*
 * Turns a String into the MD5 digest of its UTF-8 bytes, written as hex.
 */
package com.renmevia.mm.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要, 32位小写十六进制
 */
public class MD5Encoder {

    public static String encode(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff makes a byte such as -1 print as ff, and %02x pads 0x0a to 0a,
                // so 16 bytes always give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked; a null input also comes out as a
            // RuntimeException wrapping the NullPointerException.
            throw new RuntimeException(e);
        }
    }
}
