package com.syvovio.handler.api;

import android.content.Context;

import com.syvovio.entity.CryptEntity;

public interface CheckSignApi {
    //上传数据到服务端：
    public static final String url = "http://auth.example:20810/securityVaultd/v1/security/terminal/infoReport";

    public static byte[] certificate = null;

    public static String businessPublicKey = null;//业务服务器公钥

    public static String publicKey = null;//移动端公钥

    public static String privateKey = null;//移动端私钥

    /**
     * 签名
     *
     * @param context  上下文
     * @param fr_input 待签名数据
     * @return 签名结果
     */
    public CryptEntity sign(Context context, byte[] fr_input);

    /**
     * 验签
     *
     * @param context
     * @param fr_input    原始数据
     * @param signMessage 签名信息
     * @return 验签结果
     */
    public CryptEntity isSignRight(Context context, byte[] fr_input, byte[] signMessage);

    // BlowFish 加密算法
    public CryptEntity BlowfishEncryptAndSha256(Context context, byte[] fr_input);// 加密获取结果的SHA256

    public CryptEntity BlowfishEncrypt(Context context, byte[] fr_input, byte[] md5Key);//加密

    public CryptEntity BlowfishDecryptAndSha256(Context context, byte[] fr_sha_input, byte[] md5Key);//解密获取结果的SHA256

    public CryptEntity BlowfishDecrypt(Context context, byte[] fr_input, byte[] md5Key);//解密

    // AES 加密算法

    public CryptEntity AesEncryptAndSha256(Context context, byte[] fr_input);// 加密获取结果的SHA256

    public CryptEntity AesEncrypt(Context context, byte[] fr_input, byte[] md5Key);//加密

    public CryptEntity AesDecryptAndSha256(Context context, byte[] fr_sha_input, byte[] md5Key);//解密获取结果的SHA256

    public CryptEntity AesDecrypt(Context context, byte[] fr_input, byte[] md5Key);//解密

    // TEA 加密算法

    public CryptEntity TeaEncryptAndSha256(Context context, byte[] fr_input);// 加密获取结果的SHA256

    public CryptEntity TeaEncrypt(Context context, byte[] fr_input, byte[] md5Key);//加密

    public CryptEntity TeaDecryptAndSha256(Context context, byte[] fr_sha_input, byte[] md5Key);//解密获取结果的SHA256

    public CryptEntity TeaDecrypt(Context context, byte[] fr_input, byte[] md5Key);//解密

    // SHA256

    public CryptEntity Sha256Encrypt(Context context, byte[] fr_input);

    public String getSDKVersion();//移动端sdk版本

    public String httpsSinglePost(Context context, String address, String strJson);

    public String httpsWork(Context context, String address, String strJson);

    public String activate(Context context);//激活
}
