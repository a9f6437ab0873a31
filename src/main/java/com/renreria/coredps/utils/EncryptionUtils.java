package com.renreria.coredps.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtils {

    /**
     * Lowercase 32-character hex MD5 of the string's bytes in the platform default charset.
     * Returns "" if MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            @SuppressWarnings("SpellCheckingInspection") MessageDigest mdEnc;
            mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(s.getBytes());
            byte[] digest = mdEnc.digest();

            StringBuilder sb = new StringBuilder();
            for (byte aMdEnc : digest) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff", not "ffffffff".
                // The padding turns 0xa into "0a".
                String a = Integer.toHexString(0xFF & aMdEnc);
                while (a.length() < 2)
                    a = "0" + a;

                sb.append(a);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
