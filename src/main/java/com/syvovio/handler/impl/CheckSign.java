/*
 * AesDecrypt builds a JDK Cipher, runs it once and reports the outcome in a CryptEntity. Failures
 * never throw from AesDecrypt; they turn into ErrorCodeMessages codes.
 */
package com.syvovio.handler.impl;

import android.content.Context;

import com.syvovio.common.ErrorCodeMessages;
import com.syvovio.common.IConst;
import com.syvovio.entity.CryptEntity;
import com.syvovio.handler.api.CheckSignApi;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CheckSignApi 的实现：应用只用到 AES 解密（CBC，PKCS5 填充，IV 为 IConst.IV），用 JDK 完成；
 * 没有 md5Key 时用内置密钥。其余的加解密、签名、证书和上报这里不提供。
 */
public class CheckSign implements CheckSignApi {

    /**
     * Used as the AES key whenever md5Key is null.
     */
    private static final byte[] DEFAULT_KEY = "wisdompartybuild".getBytes(StandardCharsets.UTF_8);

    @Override
    public CryptEntity AesEncryptAndSha256(Context context, byte[] fr_input) {
        throw new UnsupportedOperationException("AesEncryptAndSha256");
    }

    @Override
    public CryptEntity AesEncrypt(Context context, byte[] fr_input, byte[] md5Key) {
        throw new UnsupportedOperationException("AesEncrypt");
    }

    @Override
    public CryptEntity AesDecryptAndSha256(Context context, byte[] fr_sha_input, byte[] md5Key) {
        throw new UnsupportedOperationException("AesDecryptAndSha256");
    }

    @Override
    public CryptEntity AesDecrypt(Context context, byte[] fr_input, byte[] md5Key) {
        // A new entity is made on each call. Its code tells the caller whether the param was
        // filled.
        CryptEntity entity = new CryptEntity();
        try {
            // A new Cipher is created on each call, so concurrent calls share no cipher state.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes, and the IV taken from IConst.IV must be exactly
            // 16 bytes. Anything else makes init throw, which ends in CRYPT_FAILED.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5Key != null ? md5Key : DEFAULT_KEY, "AES"),
                    new IvParameterSpec(IConst.IV.getBytes(StandardCharsets.UTF_8)));
            // Using the wrong key or damaged input usually fails the padding check here and ends
            // in CRYPT_FAILED. The param is set only when decryption succeeds.
            entity.setParam(cipher.doFinal(fr_input));
            entity.setCode(ErrorCodeMessages.SUCCESS);
        } catch (Exception e) {
            // Every exception in the try block, including a missing algorithm or a null input, is
            // reported through this code only. The cause is dropped.
            entity.setCode(ErrorCodeMessages.CRYPT_FAILED);
        }
        return entity;
    }

    @Override
    public CryptEntity Sha256Encrypt(Context context, byte[] fr_input) {
        throw new UnsupportedOperationException("Sha256Encrypt");
    }

    @Override
    public CryptEntity sign(Context context, byte[] fr_input) {
        throw new UnsupportedOperationException("sign");
    }

    @Override
    public CryptEntity isSignRight(Context context, byte[] fr_input, byte[] signMessage) {
        throw new UnsupportedOperationException("isSignRight");
    }

    @Override
    public CryptEntity BlowfishEncryptAndSha256(Context context, byte[] fr_input) {
        throw new UnsupportedOperationException("Blowfish");
    }

    @Override
    public CryptEntity BlowfishEncrypt(Context context, byte[] fr_input, byte[] md5Key) {
        throw new UnsupportedOperationException("Blowfish");
    }

    @Override
    public CryptEntity BlowfishDecryptAndSha256(Context context, byte[] fr_sha_input, byte[] md5Key) {
        throw new UnsupportedOperationException("Blowfish");
    }

    @Override
    public CryptEntity BlowfishDecrypt(Context context, byte[] fr_input, byte[] md5Key) {
        throw new UnsupportedOperationException("Blowfish");
    }

    @Override
    public CryptEntity TeaEncryptAndSha256(Context context, byte[] fr_input) {
        throw new UnsupportedOperationException("TEA");
    }

    @Override
    public CryptEntity TeaEncrypt(Context context, byte[] fr_input, byte[] md5Key) {
        throw new UnsupportedOperationException("TEA");
    }

    @Override
    public CryptEntity TeaDecryptAndSha256(Context context, byte[] fr_sha_input, byte[] md5Key) {
        throw new UnsupportedOperationException("TEA");
    }

    @Override
    public CryptEntity TeaDecrypt(Context context, byte[] fr_input, byte[] md5Key) {
        throw new UnsupportedOperationException("TEA");
    }

    @Override
    public String getSDKVersion() {
        throw new UnsupportedOperationException("getSDKVersion");
    }

    @Override
    public String httpsSinglePost(Context context, String address, String strJson) {
        throw new UnsupportedOperationException("httpsSinglePost");
    }

    @Override
    public String httpsWork(Context context, String address, String strJson) {
        throw new UnsupportedOperationException("httpsWork");
    }

    @Override
    public String activate(Context context) {
        throw new UnsupportedOperationException("activate");
    }
}
