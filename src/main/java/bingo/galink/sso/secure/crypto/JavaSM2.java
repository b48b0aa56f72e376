/*
 * Encrypts with an SM2 public key and decrypts with the matching private scalar on the sm2p256v1
 * domain from SM2Util. Both directions use the Bouncy Castle SM2Engine with its default ciphertext
 * layout. Any library failure, such as a malformed point or a ciphertext that does not verify, is
 * rethrown unchecked as RuntimeException.
 */
package bingo.galink.sso.secure.crypto;

import bingo.galink.sso.secure.crypto.sm2.SM2Util;

import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 公钥加密、私钥解密
 */
public class JavaSM2 {

    /**
     * @param publicKey 未压缩的公钥点（04||x||y）
     */
    public byte[] encrypt(byte[] publicKey, byte[] data) {
        try {
            // decodePoint rejects bytes that are not a valid point on the curve; an uncompressed
            // point on this 256-bit curve is 65 bytes.
            ECPublicKeyParameters key = new ECPublicKeyParameters(SM2Util.DOMAIN_PARAMS.getCurve().decodePoint(publicKey), SM2Util.DOMAIN_PARAMS);
            SM2Engine engine = new SM2Engine();
            // A fresh SecureRandom per call gives a new ephemeral key, so encrypting the same data
            // twice yields different ciphertexts. The output is the data length plus 97 bytes (a
            // 65-byte point and a 32-byte digest), e.g. 16 bytes in gives 113 out.
            engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
            return engine.processBlock(data, 0, data.length);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param privateKey 私钥 d
     */
    public byte[] decrypt(byte[] privateKey, byte[] data) {
        try {
            SM2Engine engine = new SM2Engine();
            // Signum 1 reads the key bytes as an unsigned big-endian number, so a leading byte
            // such as 0x80 still gives a positive d (0x80 alone is 128, not -128).
            engine.init(false, new ECPrivateKeyParameters(new BigInteger(1, privateKey), SM2Util.DOMAIN_PARAMS));
            return engine.processBlock(data, 0, data.length);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
