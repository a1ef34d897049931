/*
 * AES/CBC/PKCS5 under a fixed key and IV, written as lowercase hex; decrypt gives null for null
 * input or for any value that fails to parse or decrypt.
 */
package server;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's field encryption (CommonUtil.EncryptData / DecryptData): AES/CBC with the key the app
 * shares and the security library's IV, then hex.
 */
public class Crypto {
    private static final byte[] KEY = "wisdompartybuild".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "bothareengineers".getBytes(StandardCharsets.UTF_8);

    private static Cipher aes(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    public static String encrypt(String plain) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : aes(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The plain text, or null when the value isn't this encryption.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            return new String(aes(Cipher.DECRYPT_MODE).doFinal(hexBytes(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hexBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
