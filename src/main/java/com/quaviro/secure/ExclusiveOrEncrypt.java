package com.quaviro.secure;

import android.os.Environment;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件异或加密算法，可用于对大文件完全加密
 *
 */
public class ExclusiveOrEncrypt {

    /**
     * Masks a value down to its low 8 bits (0..255).
     */
    private static final int COMPARER = 0xFF;

    /**
     * 加密
     * @param key 密钥
     * @param inputStream 输入流
     * @return 加密后的输入流
     */
    public static InputStream encrypt(String key, InputStream inputStream) throws Throwable {
        return new ExclusiveOrInputStream(key, inputStream);
    }

    /**
     * 解密
     * @param key 密钥
     * @param inputStream 输入流
     * @return 解密后的输入流
     */
    public static InputStream decrypt(String key, InputStream inputStream) throws Throwable {
        // Identical to encrypt, because XOR with the same secret undoes itself.
        return new ExclusiveOrInputStream(key, inputStream);
    }

    /**
     * @param secret 密钥因子 <= 255
     * @param bytes 字节数组 内容会被改变
     * @param off  偏移量
     * @param len  长度
     * @return 返回bytes，bytes内容已发生变化
     */
    public static byte[] encryptBytes(int secret, byte[] bytes, int off, int len) {
        // Changes the array in place for indexes off to off+len-1. A len of 0 changes nothing.
        for (int i = off; i < off + len; i++) {
            bytes[i] = (byte) encryptByte(secret, bytes[i]);
        }
        return bytes;
    }

    /**
     * 根据key生成密钥因子
     * @param key 密钥
     * @return 密钥因子
     */
    public static int getSecret(String key) {
        // Only the low byte of hashCode is used, e.g. "a" gives 97. Keys sharing that byte produce
        // the same output. A null key throws.
        return key.hashCode() & COMPARER;
    }

    /**
     * 以指定key对流对象加密
     *
     */
    static class  ExclusiveOrInputStream extends FilterInputStream {
        int secret;

        /**
         * 构造
         * @param key key
         * @param inputStream 输入流
         */
        protected ExclusiveOrInputStream(String key, InputStream inputStream) {
            super(inputStream);
            secret = getSecret(key);
        }
        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                // Keeps the value in 0..255 so it can never be confused with the -1 end-of-stream
                // marker.
                b = encryptByte(secret, b) & COMPARER;
            }
            return b;
        }

        @Override
        public int read(byte[] bytes, int off, int len) throws IOException {
            int length = super.read(bytes, off, len);
            if (length != -1) {
                // Transforms only the bytes actually read, not the whole requested len.
                encryptBytes(secret, bytes, off, length);
            }
            return length;
        }
    }

    public static void main(String[] args) {
        try {
            String s = Environment.getExternalStorageDirectory().getAbsolutePath();
            File sourceFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/encrypt/app-release-encrypt.apk");
            File encryptFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/encrypt/app-release-decrypt.apk");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 对字节加密
     * @param secret 密钥因子
     * @param src 字节
     * @return src ^ secret
     */
    public static int encryptByte(int secret, int src) {
        return src ^ secret;
    }
}
