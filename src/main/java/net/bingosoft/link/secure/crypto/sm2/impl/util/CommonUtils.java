/*
 * Converts byte arrays to lowercase hexadecimal strings and back, passing both directions to
 * Bouncy Castle's Hex encoder.
 */
package net.bingosoft.link.secure.crypto.sm2.impl.util;

import org.bouncycastle.util.encoders.Hex;

/**
 * 字节与十六进制字符串互转
 */
public class CommonUtils {
    public static String byteToHex(byte[] bytes) {
        return Hex.toHexString(bytes);
    }

    public static byte[] hexToByte(String hex) {
        return Hex.decode(hex);
    }
}
