/*
 * Banner view that adds nothing to AdView beyond a context-only constructor.
 */
package com.tencent.ad.view;

import android.content.Context;

import com.tencent.ad.landing.AdView;

public class AdBannerView extends AdView {
    public AdBannerView(Context context) {
        super(context);
    }
}
