/*
 * Builds the overlay drawn over an ad. It has a right-aligned horizontal control bar with an
 * optional "广告剩余" label, a two-digit countdown, a separator, skip text and a skip icon. To the
 * left of the bar sits an optional notice with a help icon. The constructor chooses which children
 * to add from its flags and the AdConfig2 switches, and adds most of them hidden so that later
 * calls can reveal them. Countdown and skip updates come through direct methods that must run on
 * the UI thread, or through post variants that queue them there. Skip-text changes only take
 * effect after showSkipControls has set adShown.
 */
package com.tencent.ad.landing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ad.config.AdConfig;
import com.tencent.ad.config.AdConfig2;
import com.tencent.ads.util.AdUtils;

class AdOverlayView extends RelativeLayout {

	private LinearLayout controlBar;
	private TextView timeTextView;
	private CountdownView countdownView;
	private RelativeLayout warnerContainer;
	private FrameLayout warnerTipButton;
	private TextView skipText;
	private TextView separatorView;
	private ImageView skipIcon;
	private FrameLayout skipContainer;

	/**
	 * Set once by showSkipControls and never cleared here; setSkipText and updateSkipCountdown do
	 * nothing while it is false.
	 */
	private boolean adShown = false;

	AdOverlayView(Context context, boolean showTimer, boolean showSkipButton,
			boolean showRemainingTime, boolean showWarner, boolean copyright,
			boolean showRemainText, boolean showWithCountdown,
			boolean isOffline) {
		super(context);
		// Skip position from config, used only when showWithCountdown is set to build the initial
		// skip text.
		int defaultAdCloseTime = AdConfig.getInstance().getTrueViewSkipPos();
		// Pill height of 24dp, half of which becomes the corner radius so the notice background
		// has fully round ends; at density 2 that is 48px tall with a 24px radius.
		final int targetHeight = (int) (24f * AdUtils.sDensity);
		final int roundRadius = targetHeight / 2;
		final int skipTextLeftPadding = (int) (8 * AdUtils.sDensity);
		final int warnerTipRightPadding = (int) (5 * AdUtils.sDensity);
		final int basicPaddingVertical = (int) (4 * AdUtils.sDensity);
		// One and a half times the 4dp padding after int truncation; at density 3 the base is 12px
		// and this is 18px.
		final int largePaddingVertical = (int) (basicPaddingVertical * 1.5f);
		controlBar = new LinearLayout(getContext());
		// Id 1 is the anchor for the notice's LEFT_OF rule at the end of the constructor, so the
		// notice ends where the bar begins.
		controlBar.setId(1);
		controlBar.setGravity(Gravity.CENTER_VERTICAL);
		controlBar.setOrientation(LinearLayout.HORIZONTAL);

		// 前置文案"广告剩余"
		if (showTimer) {
			TextView text = new TextView(getContext());
			text.setTextColor(0xffffffff);
			text.setText("广告剩余");
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			LinearLayout.LayoutParams args = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			args.rightMargin = (int) (4 * AdUtils.sDensity);
			controlBar.addView(text, args);
		}

		// show ad close button
		boolean hasSkipButton = AdConfig2.getInstance().showSkipButton();

		// show countdown time
		boolean hasCountdown = AdConfig2.getInstance().showSkipCountdown();

		// Two digits, so values show zero-padded; 7 is drawn as "07".
		countdownView = new CountdownView(getContext(), 2);
		countdownView.setPadding(0, largePaddingVertical, 0,
				largePaddingVertical);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (hasCountdown) {
			// Added INVISIBLE rather than GONE so it keeps its space; updateCountdown switches it
			// to VISIBLE on the first value.
			controlBar.addView(countdownView, params);
			countdownView.setVisibility(View.INVISIBLE);
		}

		// 展示跳过广告左侧版权文案区域
		warnerContainer = null;
		// The notice is built only when there is no timer label, showWarner is set and config
		// enables it.
		if (!showTimer) {
			if (showWarner) {
				if (AdConfig2.getInstance().isWarnerEnabled()) {
					warnerContainer = new RelativeLayout(getContext());
					warnerContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					// 版权文案区域圆角背景
					TextView warnerView = new TextView(getContext()) {
						@Override
						public boolean isFocused() {
							return true;
						}
					};
					// Id 201 is the anchor the help icon uses to match this text's top and bottom
					// edges.
					warnerView.setId(201);
					// Eight radii give an x and a y radius for each of the four corners.
					float[] rect = { roundRadius, roundRadius, roundRadius,
							roundRadius, roundRadius, roundRadius, roundRadius,
							roundRadius };
					RoundRectShape roundRectShape = new RoundRectShape(rect,
							null, null);
					ShapeDrawable shapeDrawable = new ShapeDrawable(
							roundRectShape);
					shapeDrawable.getPaint().setColor(0x88000000);
					shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
					warnerView.setBackgroundDrawable(shapeDrawable);
					warnerView.setTextColor(0xffffffff);
					if (copyright) {
						warnerView.setText("应版权方要求，会员无法跳过该片广告");
					} else if (showRemainText) {
						warnerView.setText("应内容方要求，会员无法跳过该片广告");
					}
					warnerView.setSingleLine();
					warnerView.setGravity(Gravity.CENTER);
					warnerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					warnerView.setPadding(roundRadius, 0, roundRadius, 0);
					warnerView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					LayoutParams warnerViewParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT, targetHeight);
					warnerViewParams.addRule(LEFT_OF, 101);
					warnerContainer.addView(warnerView, warnerViewParams);

					if (copyright) {
						// 问号图片区域
						warnerTipButton = new FrameLayout(getContext());
						warnerTipButton.setId(101);
						warnerTipButton.setPadding(warnerTipRightPadding, 0,
								warnerTipRightPadding, 0); // 左右留出5dp间距
						// 问号图标22dp
						Bitmap icon_ad_warner_tip = AdUtils.loadBitmap(
								getContext(), "images/ad_warner_tip.png");
						ImageView imageView = new ImageView(getContext());
						imageView.setImageBitmap(icon_ad_warner_tip);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
								(int) (22 * AdUtils.sDensity),
								(int) (22 * AdUtils.sDensity));
						// 问号图片居中
						imageParams.gravity = Gravity.CENTER;
						warnerTipButton.addView(imageView, imageParams);
						// A height of 0 combined with ALIGN_TOP and ALIGN_BOTTOM on 201 stretches
						// the icon's tap area to the text's 24dp height, pinned to the container's
						// right edge.
						LayoutParams warnTipViewParams = new LayoutParams(
								LayoutParams.WRAP_CONTENT, 0);
						warnTipViewParams.addRule(ALIGN_PARENT_RIGHT);
						warnTipViewParams.addRule(ALIGN_TOP, 201);
						warnTipViewParams.addRule(ALIGN_BOTTOM, 201);
						warnerContainer.addView(warnerTipButton,
								warnTipViewParams);
					}

				}
			}
		}

		// add separator
		separatorView = new TextView(getContext());
		separatorView.setTextColor(0x33ffffff);
		separatorView.setText("|");
		separatorView.setGravity(Gravity.CENTER);
		separatorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// The separator and the skip text share the same padding: 4dp left, 6dp top, and 6dp plus
		// a rounded 1.5dp at the bottom; at density 2 that is 8, 12 and 15px.
		separatorView.setPadding(basicPaddingVertical, largePaddingVertical, 0,
				largePaddingVertical + Math.round(1.5f * AdUtils.sDensity));

		skipText = new TextView(getContext());
		skipText.setTextColor(0xffffffff);
		// With a countdown, the text is "你可在N秒后关闭广告" when the skip position is above 0 (5 gives
		// "你可在5秒后关闭广告"), otherwise "关闭广告". Without one, it is the AdConfig2 skip text, then the
		// AdConfig skip text, then "跳过广告", taking the first non-empty.
		skipText.setText(showWithCountdown ? defaultAdCloseTime > 0 ? String
				.format("你可在%d秒后关闭广告", defaultAdCloseTime) : "关闭广告" : !TextUtils
				.isEmpty(AdConfig2.getInstance().getSkipText()) ? AdConfig2.getInstance().getSkipText() : !TextUtils
				.isEmpty(AdConfig.getInstance().getSkipAdText()) ? AdConfig.getInstance().getSkipAdText() : "跳过广告");
		skipText.setGravity(Gravity.CENTER);
		skipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		skipText.setPadding(basicPaddingVertical, largePaddingVertical, 0,
				largePaddingVertical + Math.round(1.5f * AdUtils.sDensity));

		// add skip icon
		int skipIconDimen = (int) (CountdownView.digitHeight - 3f
				* AdUtils.sDensity);
		Bitmap icon_ad_trueview_skip = AdUtils.loadBitmap(getContext(),
				"images/ad_trueview_skip.png");
		skipIcon = new ImageView(getContext());
		skipIcon.setImageBitmap(icon_ad_trueview_skip);
		skipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams lb = new FrameLayout.LayoutParams(skipIconDimen, skipIconDimen);
		lb.gravity = Gravity.CENTER;
		skipContainer = new FrameLayout(getContext());
		//透明FrameLayout的左padding值
		skipContainer.setPadding(skipTextLeftPadding, 0, 0, 0);
		//透明FrameLayout中放置关闭按钮的imageView
		skipContainer.addView(skipIcon, lb);
		
		// The skip container gets MATCH_PARENT height so its tap area spans the bar's height.
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams skipParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The separator is added only alongside the countdown it divides from the skip text. All
		// skip views start GONE until showSkipControls runs.
		if (hasSkipButton) {
			if (hasCountdown) {
				controlBar.addView(separatorView, skipParams);
				separatorView.setVisibility(View.GONE);
			}
			controlBar.addView(skipText, skipParams);
			skipText.setVisibility(View.GONE);
			controlBar.addView(skipContainer, params);
			skipContainer.setVisibility(View.GONE);
		}

		LayoutParams args = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		args.addRule(ALIGN_PARENT_RIGHT);
		args.rightMargin = Math.round(4 * AdUtils.sDensity);
		args.addRule(CENTER_VERTICAL);
		addView(controlBar, args);

		// In offline mode the skip controls appear at once, which also sets adShown.
		if (isOffline) {
			showSkipControls();
		}

		if (warnerContainer != null) {
			// Zero width with ALIGN_PARENT_LEFT and LEFT_OF 1 stretches the notice across all the
			// space left of the bar; the right margin is added only when no help icon pads that
			// side.
			LayoutParams wargs = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT);
			wargs.addRule(ALIGN_PARENT_LEFT);
			wargs.addRule(LEFT_OF, 1);
			wargs.addRule(CENTER_VERTICAL);
			wargs.topMargin = Math.round(4 * AdUtils.sDensity);
			if (warnerTipButton == null) {
				wargs.rightMargin = Math.round(4 * AdUtils.sDensity);
			}
			addView(warnerContainer, wargs);
		}
	}

	/**
	 * Without forceHide, a view is hidden only if isShown is true, which also requires visible
	 * ancestors. Both branches use GONE, and updateCountdown reveals only from INVISIBLE, so a
	 * hidden countdown stays hidden.
	 */
	void hideControls(boolean forceHide) {
		if (separatorView.isShown() || forceHide) {
			separatorView.setVisibility(View.GONE);
		}
		if (countdownView.isShown() || forceHide) {
			countdownView.setVisibility(View.GONE);

		}
	}

	boolean isAdShown() {
		return adShown;
	}

	/**
	 * Must run on the UI thread. A value above 99 widens the CountdownView past two digits.
	 */
	void updateCountdown(int seconds) {
		if (timeTextView != null) {
			timeTextView.setText(String.format("%02d", seconds));
			if (timeTextView.getVisibility() == View.INVISIBLE) {
				timeTextView.setVisibility(View.VISIBLE);
			}
		}
		if (countdownView != null) {
			countdownView.setValue(seconds);
			if (countdownView.getVisibility() == View.INVISIBLE) {
				countdownView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Queues the update on the view's message queue so callers off the UI thread can use it.
	 */
	void postUpdateCountdown(final int seconds) {
		post(new Runnable() {

			@Override
			public void run() {
				updateCountdown(seconds);
			}
		});

	}

	void setSkipText(String text) {
		if (adShown) {
			skipText.setText(text);
		}

	}

	/**
	 * Positive seconds give text such as 3 → "你可在3秒后关闭广告". Zero or negative gives "关闭广告" and shows
	 * the skip icon. Nothing happens before adShown.
	 */
	void updateSkipCountdown(int seconds) {

		if (adShown) {
			if (seconds > 0) {
				setSkipText(String.format("你可在%d秒后关闭广告", seconds));
			} else {
				setSkipText("关闭广告");
				skipContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	void postUpdateSkipCountdown(final int seconds) {
		post(new Runnable() {

			@Override
			public void run() {
				updateSkipCountdown(seconds);
			}
		});
	}

	void setWarnerListener(View.OnClickListener listener) {
		if (warnerTipButton != null) {
			warnerTipButton.setOnClickListener(listener);
		}
	}

	/**
	 * The same listener goes on the text and the icon, so tapping either one skips.
	 */
	void setSkipListener(View.OnClickListener listener) {
		if (skipText != null) {
			skipText.setOnClickListener(listener);
		}
		if (skipContainer != null) {
			skipContainer.setOnClickListener(listener);
		}
	}

	/**
	 * Guarded by adShown, so repeat calls do nothing. The icon appears at once only when the skip
	 * position is 0; otherwise updateSkipCountdown reveals it when the countdown reaches zero.
	 */
	private void showSkipControls() {
		if (!adShown) {
			adShown = true;

			separatorView.setVisibility(View.VISIBLE);
			skipText.setVisibility(View.VISIBLE);
			int defaultAdCloseTime = AdConfig.getInstance().getTrueViewSkipPos();
			if (defaultAdCloseTime == 0) {
				skipContainer.setVisibility(View.VISIBLE);
			}
		}
	}

}
