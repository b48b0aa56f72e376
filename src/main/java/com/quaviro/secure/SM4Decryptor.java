/*
 * Wraps one SM4 CTR cipher for decryption, set up by initCipher at a given offset and then driven
 * either by update and doFinal or by reading the returned CipherInputStream.
 */
package com.quaviro.secure;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class SM4Decryptor implements IDecryptor {
    Cipher cipher;
    @Override
    public void initCipher(byte[] key, long offset) throws Throwable {
        cipher= SM4Cipher.createCipher(Cipher.DECRYPT_MODE,key,offset);
    }


    @Override
    public byte[] update(byte[] buffer) {

        return cipher.update(buffer);
    }

    @Override
    public byte[] doFinal() throws Throwable {
        return cipher.doFinal();
    }

    @Override
    public InputStream decryptInputStream(InputStream inputStream) {
        return new CipherInputStream(inputStream,cipher);
    }
}
