package com.syvovio.handler.impl;

import android.content.Context;

import com.syvovio.common.ErrorCodeMessages;
import com.syvovio.common.IConst;
import com.syvovio.entity.CryptEntity;
import com.syvovio.handler.api.CheckSignApi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CheckSignApi 的实现：AES（CBC，PKCS5 填充，IV 为 IConst.IV）和 SHA256 用 JDK 完成；
 * 没有 md5Key 时用内置密钥。签名、Blowfish、TEA、证书和上报这里不提供。
 */
public class CheckSign implements CheckSignApi {

    private static final byte[] DEFAULT_KEY = "wisdompartybuild".getBytes(StandardCharsets.UTF_8);

    private static CryptEntity aes(int mode, byte[] input, byte[] md5Key) {
        CryptEntity entity = new CryptEntity();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(md5Key != null ? md5Key : DEFAULT_KEY, "AES"),
                    new IvParameterSpec(IConst.IV.getBytes(StandardCharsets.UTF_8)));
            entity.setParam(cipher.doFinal(input));
            entity.setCode(ErrorCodeMessages.SUCCESS);
        } catch (Exception e) {
            entity.setCode(ErrorCodeMessages.CRYPT_FAILED);
        }
        return entity;
    }

    private static byte[] sha256(byte[] input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The result's hash256 is the SHA256 of its param, when the cipher succeeded.
     */
    private static CryptEntity withSha256(CryptEntity entity) {
        if (entity.getParam() != null) {
            entity.setHash256(sha256(entity.getParam()));
        }
        return entity;
    }

    @Override
    public CryptEntity AesEncryptAndSha256(Context context, byte[] fr_input) {
        return withSha256(aes(Cipher.ENCRYPT_MODE, fr_input, null));
    }

    @Override
    public CryptEntity AesEncrypt(Context context, byte[] fr_input, byte[] md5Key) {
        return aes(Cipher.ENCRYPT_MODE, fr_input, md5Key);
    }

    @Override
    public CryptEntity AesDecryptAndSha256(Context context, byte[] fr_sha_input, byte[] md5Key) {
        return withSha256(aes(Cipher.DECRYPT_MODE, fr_sha_input, md5Key));
    }

    @Override
    public CryptEntity AesDecrypt(Context context, byte[] fr_input, byte[] md5Key) {
        return aes(Cipher.DECRYPT_MODE, fr_input, md5Key);
    }

    @Override
    public CryptEntity Sha256Encrypt(Context context, byte[] fr_input) {
        CryptEntity entity = new CryptEntity();
        entity.setHash256(sha256(fr_input));
        entity.setCode(ErrorCodeMessages.SUCCESS);
        return entity;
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
