/*
 * Two static helpers that share nothing but the fixed key: digest hashes the UTF-8 bytes with
 * SHA-256 and writes each byte as two hex digits, giving 64 characters; encrypt runs the UTF-8
 * bytes through the cipher and returns Base64. Both wrap any exception, including the one a null
 * text raises, in IllegalStateException.
 */
package cn.com.elsatro.cashiersdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Pay passwords as the payment service takes them: a SHA-256 digest (lower-case hex) or AES
 * (ECB, PKCS5 padding) with the service's key, Base64.
 */
public class CryptoUtil {

    private static final byte[] KEY = "elsatro-cashier!".getBytes(StandardCharsets.UTF_8);

    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x keeps the leading zero, so byte 0x0a becomes "0a", and a negative byte such
                // as -1 prints as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // NO_WRAP keeps the output on one line with no trailing newline.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
