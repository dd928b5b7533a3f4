/*
 * Lays two shadow images across the full width of a frame, one pinned to the top and one to the
 * bottom. Each is 92dp tall, rounded, for example 276px at density 3, and stretched to fit with
 * FIT_XY.
 */
package com.tencent.ad.landing;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.ads.util.AdUtils;

public class ShadowLayout extends FrameLayout {

	public ShadowLayout(Context context) {
		super(context);

		final int shadowHight = Math.round(92f * AdUtils.sDensity);

		// 上部灰色背景阴影
		ImageView iv1 = new ImageView(getContext());
		iv1.setImageDrawable(AdUtils
				.loadScaledDrawable("images/ad_shadow_up.png", 1.0f));
		iv1.setScaleType(ImageView.ScaleType.FIT_XY);

		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				shadowHight);
		lp1.gravity = Gravity.TOP;

		addView(iv1, lp1);

		// 下部灰色背景阴影
		ImageView iv2 = new ImageView(getContext());
		iv2.setImageDrawable(AdUtils
				.loadScaledDrawable("images/ad_shadow_down.png", 1.0f));
		iv2.setScaleType(ImageView.ScaleType.FIT_XY);

		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				shadowHight);
		lp2.gravity = Gravity.BOTTOM;

		addView(iv2, lp2);
	}
}
