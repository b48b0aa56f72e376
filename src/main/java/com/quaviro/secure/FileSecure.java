/*
 * Holds a per-process SM2 key pair and a table of stream cipher modes, and routes each secret
 * string of the form "type:key" to the matching mode for encryption or decryption. Secret keys
 * travel SM2-encrypted as hex: a peer encrypts with sm2publicKey through encryptSecretKey, and
 * decryptSecretKey opens the result with the private key held here. The pair is generated once,
 * when the singleton is first built, so only ciphertexts made against this instance's public key
 * can be opened.
 */
package com.quaviro.secure;

import bingo.galink.sso.secure.crypto.JavaSM2;
import bingo.galink.sso.secure.crypto.sm2.SM2Util;

import com.quaviro.utils.exception.PromptException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.bingosoft.link.secure.crypto.sm2.impl.util.CommonUtils;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

/**
 * 文件加密解密，组合使用密钥管理器和解密算法
 *
 */
public class FileSecure  {
    protected String sm2privateKey;
    protected JavaSM2 sm2;
    protected Map<String,ISecretMode> secretModeMap;
    public String sm2publicKey;
    protected static FileSecure instance;
    /**
     * Builds the instance on the first call; later calls return the same object and so the same
     * SM2 key pair.
     */
    public static FileSecure getInstance() {
        if (instance==null){
            instance=new FileSecure();
        }
        return instance;
    }
    private FileSecure(){
        try {
            sm2=new JavaSM2();
            AsymmetricCipherKeyPair keyPair=SM2Util.generateKeyPairParameter();
            ECPublicKeyParameters publicKeyParameters=(ECPublicKeyParameters) keyPair.getPublic();
            // Both keys are kept as hex strings; the public key uses the uncompressed point
            // encoding.
            sm2publicKey = CommonUtils.byteToHex(publicKeyParameters.getQ().getEncoded(false));
            ECPrivateKeyParameters ecPrivateKeyParameters=(ECPrivateKeyParameters)keyPair.getPrivate();
            sm2privateKey = CommonUtils.byteToHex(ecPrivateKeyParameters.getD().toByteArray());
            secretModeMap=new HashMap<>();
            secretModeMap.put("sm4", new SM4SecretMode());
            secretModeMap.put("eo", new ExclusiveOrSecretMode());
        }
        catch (Throwable ex){
            throw new RuntimeException(ex);
        }
    }
    public InputStream encrypt(String secret,InputStream inputStream) throws Throwable {
        FileSecure.SecretKey key=new FileSecure.SecretKey(secret);
        // A type the constructor did not register, such as "aes", finds no entry and fails with a
        // prompt; only "sm4" and "eo" are put in the map.
        ISecretMode secretMode=secretModeMap.get(key.type);
        if (secretMode==null){
            throw new PromptException("不支持的加密方式");
        }
        return secretMode.encrypt(key.key,inputStream);


    }

    public InputStream decrypt(String secret, InputStream inputStream, long offset) throws Throwable {
        FileSecure.SecretKey key=new FileSecure.SecretKey(secret);
        ISecretMode secretMode=secretModeMap.get(key.type);
        if (secretMode==null){
            throw new PromptException("不支持的加密方式");
        }
        return secretMode.decrypt(key.key,inputStream,offset);
    }
    public String encryptSecretKey(String secretKey,String publicKey){
        String cipher=CommonUtils.byteToHex(sm2.encrypt(CommonUtils.hexToByte(publicKey),secretKey.getBytes()));
        return cipher;
    }
    public String decryptSecretKey(String encryptSecretKey){
        // Uses the private key generated with sm2publicKey, so it opens only what was encrypted
        // for that public key.
        byte[] bytes=sm2.decrypt(CommonUtils.hexToByte(sm2privateKey),CommonUtils.hexToByte(encryptSecretKey));
        return new String(bytes);
    }
    class SecretKey{
        String type;
        byte[] key;
        public SecretKey(String secret){
            // Splits at the first colon, so "sm4:ab:cd" gives type "sm4" and the key bytes of
            // "ab:cd"; a string without a colon throws.
            int j=secret.indexOf(":");
            if (j==-1){
                throw new PromptException("文件加密key格式不对");
            }
            type=secret.substring(0,j);
            key=secret.substring(j+1).getBytes();
        }
    }

}
