/*
 * Builds Bouncy Castle SM4 ciphers in CTR mode without padding, starting from a fixed 16-byte IV
 * or, for a positive offset, from a counter moved forward to the block holding that offset, so a
 * stream can be decrypted from the middle.
 */
package com.quaviro.secure;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SM4Cipher {
    protected static final String ALGORITHM_NAME = "SM4";
    protected static final String ALGORITHM_NAME_CFB_NO_PADDING = "SM4/CTR/NoPadding";
    private static BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
    protected static String ALGORITHM_IV_STR = "0000000000000000";
    protected static byte[] ALGORITHM_IV = ALGORITHM_IV_STR.getBytes();
    protected static BigInteger ALGORITHM_IV_NONCE=new BigInteger(1,ALGORITHM_IV);
    /**
     * Equal to 2^128, the range of a 16-byte counter, so the advanced counter wraps to fit the IV.
     */
    protected static BigInteger modules = BigInteger.ONE.shiftLeft(128);



    private static Cipher cipher(int opmode, byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {

        return cipher(opmode, key, ALGORITHM_IV);

    }
    private static Cipher cipher(int opmode, byte[] key, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        if (iv == null) {
            iv = ALGORITHM_IV;
        }

        Cipher cipher = Cipher.getInstance(ALGORITHM_NAME_CFB_NO_PADDING, bouncyCastleProvider);
        SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM_NAME);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(opmode, keySpec, ivParameterSpec);
        return cipher;
    }
    /**
     * Offset 40 gives 40/16 = 2, so the counter is the IV value plus 2 and the keystream starts at
     * byte 32; the 8 bytes inside that block are not skipped here.
     */
    public static Cipher createCipher(int opmode, byte[] key,final long offset) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        byte[] iv=   ALGORITHM_IV;
        if (offset>0){
            // CTR 模式：按偏移量所在的块数推进计数器
            iv=new byte[16];
            BigInteger num=  ALGORITHM_IV_NONCE.add(BigInteger.valueOf(offset/16)).mod(modules);
            byte[] offsetIv=num.toByteArray();
            // Right-aligns the big-endian counter bytes in the zeroed 16-byte array, so shorter
            // values keep leading zeros.
            System.arraycopy(offsetIv,0,iv,16-offsetIv.length,offsetIv.length);
        }
        Cipher decryptCipher = SM4Cipher.cipher(opmode, key, iv);

        return decryptCipher;
    }

}
