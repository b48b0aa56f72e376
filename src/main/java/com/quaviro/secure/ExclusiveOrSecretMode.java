/*
 * Adapts the exclusive-or routines to the secret-mode interface used under "eo" in FileSecure; key
 * bytes become a String again with the platform charset, and decrypt never passes the offset on.
 */
package com.quaviro.secure;

import java.io.InputStream;

public class ExclusiveOrSecretMode implements ISecretMode {
    @Override
    public byte[] generateSecretKey() {
        return KeyGenerator.generate();
    }
    @Override
    public InputStream encrypt(byte[] key, InputStream inputStream) throws Throwable {
        return ExclusiveOrEncrypt.encrypt(new String(key), inputStream);
    }

    @Override
    public InputStream decrypt(byte[] key, InputStream inputStream, long offset) throws Throwable {
        return ExclusiveOrEncrypt.decrypt(new String(key), inputStream);
    }
}
