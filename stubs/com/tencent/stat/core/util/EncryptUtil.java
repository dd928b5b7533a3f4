// Stand-in for the statistics SDK's payload encryption toward its report server (btrace). The server is
// remote and stood in by HttpSender; its cipher key belongs to that server and is not made up here, so
// the payload is only Base64-encoded for transport.
package com.tencent.stat.core.util;

import android.util.Base64;

public class EncryptUtil {

    public static String encrypt(String content) {
        return Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
    }
}
