/*
 * Receives one ad fetch's result on success or its error otherwise.
 */
package com.tencent.ad.config;

import com.tencent.ad.landing.AdError;

public interface AdRequestCallback {
	void onSuccess(AdPlayInfo response);
	void onFailed(AdError failure);
}
