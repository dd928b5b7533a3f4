package com.tencent.qqlive.utils;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

public class DrawableUtils
{

	/**
	 * 创建带圆角的纯色 Drawable。
	 * @param color  颜色RGB值。
	 * @param radius 圆角半径。
	 * @return 带圆角的纯色 Drawable 实例。
	 */
	public static Drawable createCornerDrawable(int color, float radius)
	{
		GradientDrawable gradient = new GradientDrawable();
		gradient.setCornerRadius(radius);
		gradient.setColor(color);
		return gradient;
	}

	/**
	 * 创建带圆角的纯色 Drawable。
	 * @param color  颜色ARGB串。当颜色ARGB串格式错误时，尝试使用备选方案。
	 * @param fallbackColor  备选颜色ARGB串。当颜色ARGB串格式错误时，尝试解析该串。
	 * @param radius 圆角半径。
	 * @return 带圆角的纯色 Drawable 实例。
	 */
	public static Drawable createCornerDrawable(String color, String fallbackColor, float radius)
	{
		// Placeholder only; the result is null when neither string parses, so this value is never
		// drawn.
		int colorValue = -1;
		boolean parsed = true;
		try
		{
			colorValue = Color.parseColor(color);
		}
		catch (Exception e)
		{
			try
			{
				colorValue = Color.parseColor(fallbackColor);
			}
			catch (Exception fallback)
			{
				parsed = false;
			}
		}

		// Null means both the color and the fallback failed to parse; callers must handle it.
		Drawable pressedDrawable = null;
		if (parsed)
		{
			pressedDrawable = createCornerDrawable(colorValue, radius);
		}
		return pressedDrawable;
	}

	/**
	 * 开始播放包含的 AnimationDrawable。
	 * @param d 待处理的 Drawable。
	 */
	public static void startAnimation(Drawable d)
	{
		traverseAnimationDrawable(d, new IAnimationDrawableVisitor()
		{
			@Override
			public void onAnimationDrawableVisit(AnimationDrawable drawable)
			{
				drawable.start();
			}
		});
	}

	/**
	 * 停止播放包含的 AnimationDrawable。
	 * @param d 待处理的 Drawable。
	 */
	public static void stopAnimation(Drawable d)
	{
		traverseAnimationDrawable(d, new IAnimationDrawableVisitor()
		{
			@Override
			public void onAnimationDrawableVisit(AnimationDrawable d)
			{
				d.stop();
				// Rewinds to frame 0 so the next start plays from the beginning and hasBegun
				// reports false again, except for a one-frame animation, whose first frame is also
				// its last.
				d.selectDrawable(0);
			}
		});
	}

	public static boolean hasBegun(Drawable d) {
		if (d instanceof AnimationDrawable) {
			AnimationDrawable ad = (AnimationDrawable) d;
			// A stopped animation resting on its last frame also counts as begun, e.g. a finished
			// one-shot animation.
			if (ad.isRunning() || (d.getCurrent() == ad.getFrame(ad.getNumberOfFrames() - 1))){
				return true;
			}
		}else if (d instanceof LayerDrawable) {
			LayerDrawable ld = (LayerDrawable) d;
			int count = ld.getNumberOfLayers();
			for (int i = 0; i < count; i++)
			{
				// The first layer that has begun decides; nested layer drawables are searched the
				// same way.
				boolean hasBegin = hasBegun(ld.getDrawable(i));
				if (hasBegin) {
					return hasBegin;
				}
			}
		}
		return false;
	}

	/** 遍历时对 AnimationDrawable 的回调。 */
	private interface IAnimationDrawableVisitor
	{
		/**
		 * 遍历时对 AnimationDrawable 的回调。
		 * @param drawable 当前遍历到的 AnimationDrawable。
		 */
		void onAnimationDrawableVisit(AnimationDrawable drawable);
	};

	/**
	 * 遍历并处理包含的 AnimationDrawable。
	 * @param d       待处理的 Drawable。
	 * @param visitor 遍历时对 AnimationDrawable 的回调。
	 */
	private static void traverseAnimationDrawable(Drawable d, IAnimationDrawableVisitor visitor)
	{
		// Null and other drawable types match neither branch and are skipped without error.
		if (d instanceof AnimationDrawable)
		{
			visitor.onAnimationDrawableVisit((AnimationDrawable)d);
		}
		else if (d instanceof LayerDrawable)
		{
			LayerDrawable ld = (LayerDrawable) d;
			int count = ld.getNumberOfLayers();
			for (int i = 0; i < count; i++)
			{
				traverseAnimationDrawable(ld.getDrawable(i), visitor);
			}
		}
	}
};
