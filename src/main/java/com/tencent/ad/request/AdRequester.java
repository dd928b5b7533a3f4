/*
 * Forwards ad requests to the shared AdManager singleton, passing the context given at
 * construction and whichever listener was most recently set.
 */
package com.tencent.ad.request;

import android.content.Context;

import com.tencent.ad.config.AdManager;
import com.tencent.ad.landing.AdEventListener;
import com.tencent.ad.landing.AdRequest;

public class AdRequester {
    private Context context;
    private AdEventListener adListener;

    public AdRequester(Context context) {
        this.context = context;
    }

    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The listener is read when this runs, so setAdListener has to be called first; otherwise
     * preLoadAd receives a null listener.
     */
    public void requestAd(final AdRequest request) {
        AdManager.getInstance().preLoadAd(context, adListener, request);
    }
}
