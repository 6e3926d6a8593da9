// Stand-in for the sign-in library's answer object: getMsg() for the
// result text, getErrorMsg() for a failure shown to the user.
package com.sso.library.models;

public class SSOResponse {

    private final String msg;
    private final String errorMsg;

    public SSOResponse(String msg, String errorMsg) {
        this.msg = msg;
        this.errorMsg = errorMsg;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
