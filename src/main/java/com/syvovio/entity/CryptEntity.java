/*
 * Carries the result of one crypto call: a status code with its message, plus byte arrays for
 * data, a hash and a signature. The code and message can only be set together, through setCode,
 * which keeps them matching.
 */
package com.syvovio.entity;

import com.syvovio.common.ErrorCodeMessages;

import java.util.Arrays;

/**
 * 加密相关实体
 */

public class CryptEntity {

    private String code;

    private String msg;//信息

    private byte[] param;//明文或者密文

    private byte[] hash256;//hash256值

    private byte[] signedmsg;//签名验签信息


    public String getCode() {
        return code;
    }

    /**
     * Looks up the message for the int code, then stores the code as lowercase hex with a 0x
     * prefix, e.g. 255 gives "0xff" and -1 gives "0xffffffff".
     */
    public void setCode(int code) {
        this.msg = ErrorCodeMessages.getMessage(code);
        this.code = "0x" + Integer.toHexString(code);
    }

    public String getMsg() {
        return msg;
    }

    public byte[] getParam() {
        return param;
    }

    public void setParam(byte[] param) {
        this.param = param;
    }

    public byte[] getHash256() {
        return hash256;
    }

    public void setHash256(byte[] hash256) {
        this.hash256 = hash256;
    }

    public byte[] getSignedmsg() {
        return signedmsg;
    }

    public void setSignedmsg(byte[] signedmsg) {
        this.signedmsg = signedmsg;
    }

    @Override
    public String toString() {
        return "CryptEntity [code=" + code + ", msg=" + msg + ", param="
                + Arrays.toString(param) + ", hash256="
                + Arrays.toString(hash256) + ", signedmsg="
                + Arrays.toString(signedmsg) + "]";
    }


}
