/*
 * Shows a zero-padded number as a row of image views. Each view shows one digit by shifting the
 * same digit-strip image left through an image matrix. setValue clears the row and re-adds cached
 * views, creating new ones only when the number has more characters than before.
 */
package com.tencent.ad.landing;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ads.util.AdLog;
import com.tencent.ads.util.AdUtils;

import java.util.ArrayList;

class CountdownView extends LinearLayout {

	public final static float digitWidth = 10f * AdUtils.sDensity;
	public final static float digitHeight = 15f * AdUtils.sDensity;

	private final ArrayList<ImageView> digitViews = new ArrayList<ImageView>();
	private final String digitFormat;

	CountdownView(Context context, int digits) {
		super(context);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		// Builds the format pattern itself; 2 digits yields "%02d".
		digitFormat = String.format("%%0%dd", digits);

		setValue(0);
	}

	/**
	 * Digit d is shifted by −d × digitWidth. For 7 the string is "07", so the first view shifts 0
	 * and the second −70dp (−140px at density 2). A value such as 123 adds a third view and widens
	 * the row.
	 */
	void setValue(int value) {
		removeAllViews();
		String s = String.format(digitFormat, value);
		// Loads the strip at half the screen density.
		float scale = AdUtils.sDensity / 2;

		int index = 0;
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';

			if (index >= digitViews.size()) {
				ImageView imageView = new ImageView(getContext());
				imageView.setLayoutParams(new LinearLayout.LayoutParams(
						(int) digitWidth, (int) digitHeight));
				imageView
						.setImageDrawable(AdUtils.loadScaledDrawable(
								"images/ad_digital.png", scale));
				imageView.setScaleType(ImageView.ScaleType.MATRIX);

				digitViews.add(imageView);
			}

			ImageView imageView = digitViews.get(index);

			// 按数字偏移数字图片，显示对应的数字
			Matrix matrix = new Matrix();
			float offset = -d * digitWidth;
			AdLog.debug("offset:" + offset);
			matrix.postTranslate(offset, 0);
			imageView.setImageMatrix(matrix);

			if (imageView.getParent() == null) {
				addView(imageView);
			}

			index++;
		}
	}
}
