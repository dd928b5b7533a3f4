// Stand-in for the MTA MID SDK's MidManager (a device-id service): a plain stand-in that hands out no id.
package com.tencent.mid.sdk.api;

import android.content.Context;

public class MidManager {

    private static final MidManager INSTANCE = new MidManager();

    public static MidManager getInstance(Context context) {
        return INSTANCE;
    }

    /** No id service is reachable, so there is no id. */
    public String getMid() {
        return "";
    }
}
