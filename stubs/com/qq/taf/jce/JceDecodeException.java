// Stand-in for the JCE (TAF) runtime's com.qq.taf.jce.JceDecodeException (see JceInputStream).
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String s) {
        super(s);
    }
}
