/*
 * Round-trips a 3000-byte buffer through each file cipher. FileSecure has two modes, chosen by a
 * "mode:" prefix on the secret. FileAesEncrypt and FastEncrypt work file to file in a temporary
 * folder. Each case checks that the ciphertext differs from the input and that decrypting returns
 * the input byte for byte.
 */
package com.quaviro.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quaviro.utils.file.encrypt.FastEncrypt;
import com.quaviro.utils.file.encrypt.FileAesEncrypt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** Each file cipher encrypts to something else and decrypts back; SM4 also from an offset, and SM2 wraps the key. */
@RunWith(RobolectricTestRunner.class)
public class CipherRoundTripTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * 3000 = 187 × 16 + 8, so the data ends partway through a 16-byte block.
     */
    private final byte[] plain = new byte[3000];

    @Test
    public void encryptThenDecryptGivesTheFileBack() throws Throwable {
        // Each byte is taken from the text built for its index, at position i % 10. For i = 12
        // that is the character at index 2 of the text for 12.
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) ("linkx file " + i).charAt(i % 10);
        FileSecure fileSecure = FileSecure.getInstance();
        for (String mode : new String[]{"sm4", "eo"}) {
            // The secret is the mode name, a colon and an SM4-generated key. The same kind of key
            // serves both modes, and FileSecure chooses the cipher from the prefix.
            String secret = mode + ":" + new String(new SM4SecretMode().generateSecretKey());
            byte[] cipher = fileSecure.encrypt(secret, new ByteArrayInputStream(plain)).readAllBytes();
            assertFalse(Arrays.equals(plain, cipher));
            assertArrayEquals(plain, fileSecure.decrypt(secret, new ByteArrayInputStream(cipher), 0).readAllBytes());
            if (mode.equals("sm4")) {
                // The stream starts at byte 32 of the ciphertext and offset 32 is passed in, so
                // the output is the plaintext from byte 32 on. In sm4 mode, ciphertext and
                // plaintext offsets therefore line up one to one; 32 is two 16-byte blocks.
                InputStream tail = fileSecure.decrypt(secret, new ByteArrayInputStream(cipher, 32, cipher.length - 32), 32);
                assertArrayEquals(Arrays.copyOfRange(plain, 32, plain.length), tail.readAllBytes());
                // The whole secret, prefix included, is wrapped with the SM2 public key and must
                // unwrap to the same string.
                assertEquals(secret, fileSecure.decryptSecretKey(fileSecure.encryptSecretKey(secret, fileSecure.sm2publicKey)));
            }
        }

        File in = folder.newFile("plain.txt");
        Files.write(in.toPath(), plain);
        // genKeyPair returns a single String that is used as the key in both directions.
        String aesKey = FileAesEncrypt.genKeyPair();
        FileAesEncrypt.encryptFile(aesKey, in.getPath(), folder.getRoot() + "/aes.bin");
        FileAesEncrypt.decryptFile(aesKey, folder.getRoot() + "/aes.bin", folder.getRoot() + "/aes.txt");
        // FastEncrypt takes any string as its key. The loop below compares each .bin with the
        // input, expecting a difference, and each .txt with the input, expecting equality.
        FastEncrypt.encrypt("key1", in.getPath(), folder.getRoot() + "/fast.bin");
        FastEncrypt.decrypt("key1", folder.getRoot() + "/fast.bin", folder.getRoot() + "/fast.txt");
        for (String name : new String[]{"aes", "fast"}) {
            assertFalse(Arrays.equals(plain, Files.readAllBytes(new File(folder.getRoot(), name + ".bin").toPath())));
            assertArrayEquals(plain, Files.readAllBytes(new File(folder.getRoot(), name + ".txt").toPath()));
        }
    }
}
