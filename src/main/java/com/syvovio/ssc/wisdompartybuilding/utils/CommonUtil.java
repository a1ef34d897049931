package com.syvovio.ssc.wisdompartybuilding.utils;

import android.content.Context;
import android.util.Base64;

import com.syvovio.common.IConst;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtil {
    /**
     * The AES key shared with the server; the IV is the security library's.
     */
    private static final String AES_KEY = "wisdompartybuild";

    private static Cipher aes(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IConst.IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /**
     * Encrypts a value for the server: AES, then Base64. Returns null for a null value or a
     * cipher failure.
     */
    public static String EncryptData(String data, Context context) {
        if (data == null) {
            return null;
        }
        try {
            byte[] encrypted = aes(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The inverse of EncryptData. Returns null for a null value or text it can't decrypt.
     */
    public static String DecryptData(String data, Context context) {
        if (data == null) {
            return null;
        }
        try {
            byte[] decrypted = aes(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
