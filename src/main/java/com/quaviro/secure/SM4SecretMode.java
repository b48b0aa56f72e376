/*
 * Implements the "sm4" mode: encryption starts the CTR counter at offset 0, while decryption takes
 * an offset so a file can be read from a later position.
 */
package com.quaviro.secure;

import java.io.InputStream;

public class SM4SecretMode implements ISecretMode {


    @Override
    public byte[] generateSecretKey() {
        return KeyGenerator.generate();
    }

    @Override
    public InputStream encrypt(byte[] key, InputStream inputStream) throws Throwable {
        SM4Encryptor e=new SM4Encryptor();
        e.initCipher(key,0);
        return e.encryptInputStream(inputStream);
    }

    @Override
    public InputStream decrypt(byte[] key, InputStream inputStream, long offset) throws Throwable {
        SM4Decryptor e=new SM4Decryptor();
        e.initCipher(key,offset);
        return e.decryptInputStream(inputStream);
    }
}
