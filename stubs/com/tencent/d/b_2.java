// Stand-in for the OMGID SDK's client (Tencent device-id service, not on any public registry): the service
// cannot be reached, so no client is handed out and the app keeps its stored id.
package com.tencent.d;

import android.content.Context;

public class b_2 {

    public static b_2 b(Context context, String appKey, String mid, String uuid, String qqOpenId, String wxOpenId) {
        return null;
    }

    /** Asks for the id; the result arrives at the callback. */
    public void a(e_2 callback) {
    }
}
