// Stand-in for the Changyan comment SDK's CyanException: a refused request.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    /** The request needs a signed-in user. */
    public static final int CE_NOT_LOGIN = 1;
    /** The topic asked for does not exist. */
    public static final int CE_NO_TOPIC = 2;

    public int error_code;
    public String error_msg;

    public CyanException() {
    }

    public CyanException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.error_code = errorCode;
        this.error_msg = errorMsg;
    }
}
