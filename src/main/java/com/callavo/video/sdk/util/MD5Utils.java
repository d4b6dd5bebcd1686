/*
 * Hashes text with MD5 for request signing; Signature calls it with an empty salt.
 */
package com.callavo.video.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of origin + salt.
     */
    public static String MD5EncodeUtf8(String origin, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((origin + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits, so the result always has 32 characters, and a
                // negative byte such as -1 prints as ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
