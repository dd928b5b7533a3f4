/*
 * Maps any throwable to one of the codes below by testing its type in a fixed order, then its
 * class name, then its cause, so a caller always gets a single int.
 */
package com.tencent.httpproxy.utils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Turns a network or parse failure into the error code that is shown and reported.
 */
public class ErrorCodeUtil {

    public static final int ERR_NONE = 0;
    public static final int ERR_TIMEOUT = 1001;
    public static final int ERR_UNKNOWN_HOST = 1002;
    public static final int ERR_CONNECT = 1003;
    public static final int ERR_SSL = 1004;
    public static final int ERR_IO = 1005;
    public static final int ERR_PARSE = 1006;
    public static final int ERR_URL = 1007;
    public static final int ERR_OTHER = 1099;

    public static int getErrCodeByThrowable(Throwable throwable) {
        if (throwable == null) {
            return ERR_NONE;
        }
        // Timeout, unknown-host, connect, SSL and URL exceptions are all IOExceptions, so these
        // tests must stay above the IOException one or each would come back as 1005.
        if (throwable instanceof SocketTimeoutException) {
            return ERR_TIMEOUT;
        }
        if (throwable instanceof UnknownHostException) {
            return ERR_UNKNOWN_HOST;
        }
        if (throwable instanceof ConnectException) {
            return ERR_CONNECT;
        }
        if (throwable instanceof SSLException) {
            return ERR_SSL;
        }
        if (throwable instanceof MalformedURLException) {
            return ERR_URL;
        }
        if (throwable instanceof IOException) {
            return ERR_IO;
        }
        // The match is case sensitive on the fully qualified name, so
        // com.google.gson.JsonSyntaxException gives 1006.
        String name = throwable.getClass().getName();
        if (name.contains("Json") || name.contains("Parse") || throwable instanceof IllegalStateException) {
            return ERR_PARSE;
        }
        // A wrapped failure is judged by its cause.
        if (throwable.getCause() != null && throwable.getCause() != throwable) {
            return getErrCodeByThrowable(throwable.getCause());
        }
        return ERR_OTHER;
    }
}
