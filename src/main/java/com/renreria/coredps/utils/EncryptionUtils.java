/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, or an empty string when the
 * platform has no MD5.
 */
package com.renreria.coredps.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtils {

    public static String md5(String s) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(s.getBytes());
            byte[] digest = messageDigest.digest();

            StringBuilder sb = new StringBuilder();
            for (byte digestByte : digest) {
                // Masking with 0xFF keeps a byte such as -1 as "ff" instead of the sign-extended
                // "ffffffff", and the padding below makes 10 read "0a".
                String hex = Integer.toHexString(0xFF & digestByte);
                while (hex.length() < 2)
                    hex = "0" + hex;

                sb.append(hex);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
