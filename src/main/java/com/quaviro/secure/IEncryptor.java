/*
 * Encryption contract; initCipher with key and byte offset must run before update, doFinal or
 * stream wrapping.
 */
package com.quaviro.secure;

import java.io.InputStream;

public interface IEncryptor {
    void initCipher(byte[] key,long offset) throws Throwable;
    byte[] update(byte[] buffer);
    byte[] doFinal() throws Throwable;
    InputStream encryptInputStream(InputStream inputStream);
}
