/*
 * Maps the result codes that CheckSign sets on a CryptEntity to Chinese text. Any other code gives
 * the unknown-error text.
 */
package com.syvovio.common;

/**
 * 错误码对应的信息
 */
public class ErrorCodeMessages {
    public static final int SUCCESS = 0x0;
    public static final int CRYPT_FAILED = 0x1;

    public static String getMessage(int code) {
        switch (code) {
            case SUCCESS:
                return "成功";
            case CRYPT_FAILED:
                return "加解密失败";
            default:
                return "未知错误";
        }
    }
}
