/*
 * Marker interface: a banner listener is an AdEventListener with no extra methods.
 */
package com.tencent.ad.view;

import com.tencent.ad.landing.AdEventListener;

public interface AdBannerListener extends AdEventListener {
}
