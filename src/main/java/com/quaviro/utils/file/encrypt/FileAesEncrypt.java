/*
 * Encrypts and decrypts files with AES using a Base64 key string, such as one made by genKeyPair.
 * Encryption pulls the plain file through a CipherInputStream. Decryption pushes the encrypted
 * file into a CipherOutputStream that wraps the output file. Both replace any existing output file
 * and close their streams through tryClose. Cipher.getInstance("AES") takes the provider's default
 * mode and padding, so both ends must run where that default is the same.
 */
package com.quaviro.utils.file.encrypt;

import android.util.Base64;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class FileAesEncrypt {

	/**
	 * Read buffer size for encryptFile; decryptFile uses a literal 1024 instead.
	 */
	private static final int CACHE_SIZE = 1024;

	/*
		Generates a random 128-bit AES key, returned Base64-encoded.
	 */
	public static String genKeyPair() throws NoSuchAlgorithmException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		// 128 bits gives a 16-byte key, which Base64 with padding turns into 24 characters.
		kgen.init(128, new SecureRandom());
		SecretKey secretKey = kgen.generateKey();
		//转换成字节数组
		byte[] bytesKey = secretKey.getEncoded();
		//转换成base64编码
		String keyBase64Str = new String(Base64.encode(bytesKey,Base64.NO_WRAP));
		return keyBase64Str;
	}

	/**
	 * key must decode to a valid AES key length, such as 16 bytes, or init throws before any data
	 * is read.
	 */
	public static void encryptFile(String key, String inPath, String outPath) throws Throwable {
		File infile = new File(inPath);
		File outfile = new File(outPath);
		if (!infile.exists()) {
			throw new FileNotFoundException(String.format("file %s not found!", infile.getAbsolutePath()));
		}
		if (outfile.exists()) {
			outfile.delete();
		}
		outfile.createNewFile();

		//byteAes key
		byte[] byteAes = Base64.decode(key.getBytes(), Base64.NO_WRAP);
		//aes secret key
		SecretKeySpec skeySpec = new SecretKeySpec(byteAes, "AES");
		//aes cipher
		Cipher aesCipher = Cipher.getInstance("AES");
		aesCipher.init(Cipher.ENCRYPT_MODE, skeySpec);

		byte[] buf = new byte[CACHE_SIZE];
		InputStream is = new FileInputStream(infile);
		OutputStream os = new FileOutputStream(outfile);
		CipherInputStream cos = new CipherInputStream(is, aesCipher);
		try {
			int n = 0;
			// CipherInputStream reports -1 only after the cipher's final padded block has been
			// returned, so the output holds the whole ciphertext.
			while ((n = cos.read(buf)) != -1) {
				os.write(buf, 0, n);
				os.flush();
			}
		}finally {
			tryClose(os);
			tryClose(cos);
			tryClose(is);
		}
	}


	/**
	 * Reverses encryptFile when given the same key string.
	 */
	public static void decryptFile(String key, String inPath, String outPath) throws Throwable {
		File infile = new File(inPath);
		File outfile = new File(outPath);
		if (!infile.exists()) {
			throw new FileNotFoundException(String.format("file %s not found!", infile.getAbsolutePath()));
		}
		if (outfile.exists()) {
			outfile.delete();
		}
		outfile.createNewFile();
		byte[] byteAes = Base64.decode(key.getBytes(), Base64.NO_WRAP);
		SecretKeySpec skeySpec = new SecretKeySpec(byteAes, "AES");
		Cipher aesCipher = Cipher.getInstance("AES");
		//解密模式
		aesCipher.init(Cipher.DECRYPT_MODE, skeySpec);

		byte[] buf = new byte[1024];
		InputStream in = new FileInputStream(infile);
		OutputStream out = new FileOutputStream(outfile);
		CipherOutputStream cin = new CipherOutputStream(out, aesCipher);
		try {
			int n = 0;
			// Plain reads feed the cipher stream, which buffers input until it holds complete
			// blocks.
			while ((n = in.read(buf)) != -1) {
				cin.write(buf, 0, n);
				cin.flush();
			}
			// Closing the cipher stream runs the final cipher step, which checks and strips the
			// padding and writes the last plain bytes; without it the tail of the file would be
			// lost.
			cin.close();
		}finally {
			tryClose(cin);
			tryClose(out);
			tryClose(in);
		}
	}
	/**
	 * Closes the stream and ignores any Throwable, so a close failure never replaces an exception
	 * thrown by the copy loop.
	 */
	private static void tryClose(Closeable closeable) {
		try {
			closeable.close();
		} catch (Throwable t) {

		}
	}


}
