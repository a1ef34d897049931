/*
 * Accepts only ASCII letters and digits, with at least one of each. Null and empty text fail.
 */
package cn.com.elsatro.cashiersdk.util;

/**
 * 支付密码为数字和字母组合（长度由调用方检查）
 */
public class PasswordValidator {

    public static boolean isValid(String password) {
        return password != null && password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]+");
    }
}
