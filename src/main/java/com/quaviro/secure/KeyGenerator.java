/*
 * Produces a 16-byte key whose bytes are ASCII letters or digits picked with SecureRandom.
 */
package com.quaviro.secure;

import java.security.SecureRandom;

/**
 * 生成文件加密密钥：16 位随机字母数字（SM4 密钥长度 128 位，也可作异或密钥的字符串）
 */
public class KeyGenerator {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom random = new SecureRandom();

    public static byte[] generate() {
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            // Each character is below 128, so the byte cast keeps its value and the key is also a
            // valid 16-character string.
            key[i] = (byte) CHARS.charAt(random.nextInt(CHARS.length()));
        }
        return key;
    }
}
