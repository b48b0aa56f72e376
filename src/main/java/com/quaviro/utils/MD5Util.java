/*
 * Hashes a string with MD5 over its platform-default-charset bytes and returns the middle 16
 * characters of the 32-character lowercase hex digest. Null or empty input gives null.
 */
package com.quaviro.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String strToMd5(String value)
    {
        try
        {
            if (value == null
                    || value.length() == 0)
                return null;

            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(value.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < messageDigest.length; i++) {
                int iv = messageDigest[i];
                // Turns the signed byte into 0..255, so -1 becomes 255 and prints as "ff".
                if (iv < 0) iv += 256;
                // Zero-pads single hex digits, so 10 becomes "0a". Every byte then yields exactly
                // two characters, which keeps the digest at 32 characters and the substring bounds
                // valid.
                if(iv < 16){
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(iv));
            }

            // Characters 8 through 23 correspond to bytes 4 through 11 of the 16-byte digest.
            return hexString.toString().substring(8,24);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
