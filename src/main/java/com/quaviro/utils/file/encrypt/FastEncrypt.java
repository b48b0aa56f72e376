/*
 * Copies a file to another file through an 8 KB buffer, XORing each byte with a value in 0..255
 * taken from the key string. decrypt simply calls encrypt, because XORing with the same value
 * undoes itself. main runs a round trip on files under the external storage directory.
 */
package com.quaviro.utils.file.encrypt;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * XORs every byte with a one-byte secret derived from the key's hash code,
 * so applying it twice restores the original file.
 */
public class FastEncrypt {
    /**
     * Mask that keeps only the low eight bits of the hash code, so the secret always lies in
     * 0..255.
     */
    private static final int COMPARER = 255;

    /**
     * Throws FileNotFoundException when the input is missing and replaces any existing output
     * file. Each chunk is transformed in place, and only its first l bytes are written.
     */
    public static void encrypt(String key, String inPath, String outPath) throws Throwable {
        File infile = new File(inPath);
        File outfile = new File(outPath);
        if (!infile.exists()) {
            throw new FileNotFoundException(String.format("file %s not found!", infile.getAbsolutePath()));
        }
        if (outfile.exists()) {
            outfile.delete();
        }
        outfile.createNewFile();
        InputStream is = new FileInputStream(infile);
        OutputStream os = new FileOutputStream(outfile);
        try {
            byte[] ob = new byte[8192];
            int secret = getSecret(key);
            // The loop ends on a read of 0 or -1, so an empty input leaves an empty output file.
            for (int l; (l = is.read(ob)) > 0; ) {
                os.write(encryptBytes(secret, ob, l), 0, l);
            }
            os.flush();
        } finally {
            try {
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void decrypt(String key, String inPath, String outPath) throws Throwable {
        encrypt(key, inPath, outPath);
    }

    /**
     * ib may be a sign-extended negative byte. The byte cast in encryptBytes drops the extra high
     * bits, so only the low eight bits count: ib = -1 with secret 15 gives -16, which is 0xF0 as a
     * byte.
     */
    public static int encryptByte(int secret, int ib) {
        return secret ^ ib;
    }

    /**
     * Rewrites bs in place for indices below len and returns the same array.
     */
    public static byte[] encryptBytes(int secret, byte[] bs, int len) {
        for (int b = 0; b < len; b++) {
            bs[b] = (byte) encryptByte(secret, bs[b]);
        }
        return bs;
    }

    /**
     * For a hash code of 0x1234 the secret is 0x34.
     */
    public static int getSecret(String key) {
        return key.hashCode() & COMPARER;
    }

    /**
     * Encrypts one file and then decrypts the result with the same key, so the third file should
     * match the first byte for byte.
     */
    public static void main(String[] args) {
        try {
            String inPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/encrypt/app-release.apk";
            File enFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/encrypt/app-release-encrypt.apk");
            File deFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/encrypt/app-release-decrypt.apk");
            encrypt("123456789abcdefg", inPath, enFile.getAbsolutePath());
            decrypt("123456789abcdefg", enFile.getAbsolutePath(), deFile.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
