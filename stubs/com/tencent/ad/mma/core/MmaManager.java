// Stand-in for the MMA third-party ad-monitoring SDK (not served by any registry): init only
// remembers the config URL it was given.
package com.tencent.ad.mma.core;

import android.content.Context;

public class MmaManager {

    private static final MmaManager instance = new MmaManager();
    private String configUrl;

    public static MmaManager getInstance() {
        return instance;
    }

    public void init(Context context, String configUrl) {
        this.configUrl = configUrl;
    }
}
