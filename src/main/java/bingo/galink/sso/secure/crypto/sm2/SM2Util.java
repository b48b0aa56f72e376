/*
 * Builds the sm2p256v1 domain parameters once, when the class loads, and generates key pairs on
 * that curve. JavaSM2 uses the same DOMAIN_PARAMS, so keys made here match its encrypt and
 * decrypt.
 */
package bingo.galink.sso.secure.crypto.sm2;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;

import java.security.SecureRandom;

/**
 * SM2 曲线（sm2p256v1）参数与密钥对生成
 */
public class SM2Util {
    private static final X9ECParameters X9_PARAMETERS = GMNamedCurves.getByName("sm2p256v1");
    public static final ECDomainParameters DOMAIN_PARAMS = new ECDomainParameters(X9_PARAMETERS.getCurve(),
            X9_PARAMETERS.getG(), X9_PARAMETERS.getN(), X9_PARAMETERS.getH());

    /**
     * Each call seeds a new SecureRandom. The pair holds EC parameter objects, so the public point
     * and the private d must be encoded to bytes before use with JavaSM2.
     */
    public static AsymmetricCipherKeyPair generateKeyPairParameter() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN_PARAMS, new SecureRandom()));
        return generator.generateKeyPair();
    }
}
