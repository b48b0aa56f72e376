package com.quaviro.secure;

import java.io.InputStream;

public interface ISecretMode {


    byte[] generateSecretKey();
    /**
     * 加密
     * @param key       密钥
     * @param inputStream   输入流
     * @return  被加密的输入流
     */
    InputStream encrypt(byte[] key,InputStream inputStream) throws Throwable;

    /**
     * 解密
     * @param key       密钥
     * @param inputStream   是被加密的输入流
     * @return  解密后的输入流
     * @Param offset 文件中要读取数据的偏移量
     */
    InputStream decrypt(byte[] key,InputStream inputStream, long offset) throws Throwable;
}
