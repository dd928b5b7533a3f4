// Stand-in for the OMGID SDK's error value (Tencent device-id service, not on any public registry).
package com.tencent.d.f;

public class a_2 {
    private final int errorCode;
    private final String message;

    public a_2(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
