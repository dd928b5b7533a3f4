/*
 * An unchecked exception that carries an AdError, so a failed ad fetch can hand its error code to
 * the caller.
 */
package com.tencent.ad.config;

import com.tencent.ad.landing.AdError;

public class AdException extends RuntimeException {

    private static final long serialVersionUID = 1L;
    private AdError errorInfo;

    public AdException(AdError error) {
        this.errorInfo = error;
    }

    public AdError getErrorInfo() {
        return errorInfo;
    }

}
