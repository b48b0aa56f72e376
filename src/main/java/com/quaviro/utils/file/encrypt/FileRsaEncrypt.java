/*
 * Encrypts and decrypts files with RSA in PKCS#1 padding, one cipher block per chunk, using the
 * Base64 keys held in the publicKeyString and privateKeyString constants. encryptFile cuts the
 * input into pieces of at most the modulus length minus 11 bytes, the PKCS#1 padding overhead, and
 * writes the ciphertext blocks back to back. decryptFile reads full modulus-sized blocks and
 * decrypts each one separately. genKeyPair creates a 1024-bit pair and writes both encoded keys to
 * the error log without storing them.
 */
package com.quaviro.utils.file.encrypt;

import android.util.Base64;

import com.quaviro.utils.LogPrint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class FileRsaEncrypt {

	private static final int CACHE_SIZE = 1024;

	public static final String RSA = "RSA";
	/**
	 * ECB treats each block on its own, and PKCS1 padding takes at least 11 bytes of every block.
	 */
	public static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
	/**
	 * Base64 of the X.509-encoded public key, the form genKeyPair logs.
	 */
	public static final String publicKeyString = "";

	/**
	 * Base64 of the PKCS#8-encoded private key.
	 */
	public static final String privateKeyString = "";


	public static void encryptFile(String srcFileName, String destFileName) throws Exception {
		File infile = new File(srcFileName);
		File outfile = new File(destFileName);
		if (!infile.exists()) {
			throw new FileNotFoundException(String.format("file %s not found!", infile.getAbsolutePath()));
		}
		if (outfile.exists()) {
			outfile.delete();
		}
		outfile.createNewFile();
		InputStream is = new FileInputStream(infile);
		OutputStream os = new FileOutputStream(outfile);
		java.security.spec.X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKeyString,Base64.NO_WRAP));
		KeyFactory keyFactory = KeyFactory.getInstance(RSA);
		PublicKey key = keyFactory.generatePublic(keySpec);
		// 对数据加密
		Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// With a 1024-bit key, (1024 + 7) / 8 = 128 bytes, less 11 for padding, gives 117 plain
		// bytes per chunk, and each chunk becomes a 128-byte block.
		byte[] buf = new byte[(((RSAPublicKey) key).getModulus().bitLength() + 7) / 8 - 11];
		int read;
		while ((read = is.read(buf)) != -1) {
			// A short read still yields a full modulus-length block after padding, so the output
			// is a whole number of blocks.
			os.write(cipher.doFinal(buf, 0, read));
			os.flush();
		}
		os.close();
		is.close();
	}

	public static void decryptFile(String srcFileName, String destFileName) throws Exception {
		File infile = new File(srcFileName);
		File outfile = new File(destFileName);
		if (!infile.exists()) {
			throw new FileNotFoundException(String.format("file %s not found!", infile.getAbsolutePath()));
		}
		if (outfile.exists()) {
			outfile.delete();
		}
		outfile.createNewFile();

		//Read File
		FileInputStream is =new FileInputStream(infile);
		//Write File
		FileOutputStream os = new FileOutputStream(outfile);
		java.security.spec.PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKeyString,Base64.NO_WRAP));
		KeyFactory keyFactory = KeyFactory.getInstance(RSA);
		PrivateKey key = keyFactory.generatePrivate(keySpec);
		// 对数据解密
		Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
		cipher.init(Cipher.DECRYPT_MODE, key);

		// One ciphertext block is exactly the modulus length, 128 bytes for a 1024-bit key.
		byte[] buf = new byte[(((RSAPrivateKey) key).getModulus().bitLength() + 7) / 8];

		int read;
		while ((read = is.read(buf)) != -1) {
			// read may return fewer bytes than asked for, so reading continues until a whole block
			// is in buf; a block split across reads would otherwise fail to decrypt.
			while (read < buf.length) {
				int more = is.read(buf, read, buf.length - read);
				// At end of file, filling stops and whatever was read is decrypted.
				if (more == -1) {
					break;
				}
				read += more;
			}
			// doFinal strips the padding, so each block gives back at most 117 bytes with a
			// 1024-bit key.
			os.write(cipher.doFinal(buf, 0, read));
			os.flush();
		}
		os.close();
		is.close();
	}

	public static void genKeyPair() throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA);
		generator.initialize(1024, new SecureRandom());
		KeyPair keyPair = generator.generateKeyPair();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		// These locals shadow the class constants, which stay unchanged.
		String publicKeyString = new String(Base64.encode(publicKey.getEncoded(),Base64.NO_WRAP));
		String privateKeyString = new String(Base64.encode(privateKey.getEncoded(),Base64.NO_WRAP));
		LogPrint.error("publicKeyString:"+publicKeyString);
		LogPrint.error("privateKeyString:"+privateKeyString);
	}

}
