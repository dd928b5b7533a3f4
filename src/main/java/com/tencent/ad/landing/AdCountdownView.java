package com.tencent.ad.landing;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.util.AdUtils;

/**
 * The player's own countdown before a mid-roll ad: the seconds left, shown in the top right
 * corner of the video view it is attached to.
 */
public class AdCountdownView extends FrameLayout {

	private final CountdownView countdownView;

	public AdCountdownView(Context context) {
		super(context);
		countdownView = new CountdownView(context, 2);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.topMargin = Math.round(4 * AdUtils.sDensity);
		params.rightMargin = Math.round(4 * AdUtils.sDensity);
		addView(countdownView, params);
	}

	/** Milliseconds left, shown as whole seconds. */
	public void setCountDown(final int millis) {
		post(new Runnable() {
			@Override
			public void run() {
				countdownView.setValue(millis / 1000);
			}
		});
	}

	public void attachTo(final ViewGroup parent) {
		if (parent == null) {
			return;
		}
		parent.post(new Runnable() {
			@Override
			public void run() {
				if (getParent() == null) {
					parent.addView(AdCountdownView.this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
			}
		});
	}

	public void close() {
		post(new Runnable() {
			@Override
			public void run() {
				if (getParent() instanceof ViewGroup) {
					((ViewGroup) getParent()).removeView(AdCountdownView.this);
				}
			}
		});
	}
}
