/*
 * Static helpers for Android screens and views. They convert between dp, px and sp using display
 * metrics, read screen, status bar and navigation bar sizes, and adjust view trees: enabled state,
 * visibility, padding, margins, touch areas and text. Every call reads the current metrics or view
 * state afresh, and the class holds no mutable static state. System bar sizes come from internal
 * dimension resources found by reflection. Whether a navigation bar exists comes from a platform
 * boolean that a system property can override. Touch areas grow by installing a TouchDelegate on
 * the view's parent.
 */
package com.tencent.qqlive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;


import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppUIUtils {
    public static final int KEYBOARD_DISMISS_DURATION = 800;

    /**
     * @brief 返回屏幕的density，dp到px的换算：px = dp * density
     */
    public static float getDensity() {
        return Utils.getResources().getDisplayMetrics().density;
    }

    /**
     * @brief 返回竖屏状态下的屏幕宽度
     */
    public static int getVerticalScreenWidth() {
        // Taking the smaller side makes the result independent of rotation: a 2340x1080 display
        // gives 1080 in either orientation.
        return Math.min(Utils.getResources().getDisplayMetrics().widthPixels, Utils.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * @brief 返回竖屏状态下的屏幕高度
     */
    public static int getVerticalScreenHeight() {
        // The larger side, so the same display gives 2340 whether held upright or sideways.
        return Math.max(Utils.getResources().getDisplayMetrics().widthPixels, Utils.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * Follows the current orientation and reads the app context's resources from UtilsConfig;
     * returns 0 when resources or metrics are missing.
     */
    public static int getScreenWidth() {
        int screenWidth = 0;
        Resources res = UtilsConfig.getAppContext().getResources();
        if (res != null) {
            DisplayMetrics dm = res.getDisplayMetrics();
            if (dm != null) {
                screenWidth = dm.widthPixels;
            }
        }
        return screenWidth;
    }

    /**
     * Orientation-dependent counterpart of getScreenWidth, with the same 0 fallback.
     */
    public static int getScreenHeight() {
        int screenHeight = 0;
        Resources res = UtilsConfig.getAppContext().getResources();
        if (res != null) {
            DisplayMetrics dm = res.getDisplayMetrics();
            if (dm != null) {
                screenHeight = dm.heightPixels;
            }
        }
        return screenHeight;
    }

    /**
     * @brief 获取主题的某个尺寸属性
     */
    public static int getCurrentDimensionPixelSize(int attrId, int defVal) {
        return getCurrentDimensionPixelSize(new int[]{attrId}, defVal);
    }

    public static int getCurrentDimensionPixelSize(int[] attrSet, int defVal) {
        return getCurrentDimensionPixelSize(attrSet, 0, defVal);
    }

    /**
     * Resolves attrSet against the theme from ThemeInflater and reads the dimension at position
     * index of that array; with no array or no current theme, defVal comes back unchanged.
     */
    public static int getCurrentDimensionPixelSize(int[] attrSet, int index, int defVal) {
        if (attrSet == null || ThemeInflater.getCurrentTheme() == null) {
            return defVal;
        }

        TypedArray array = ThemeInflater.getCurrentTheme().obtainStyledAttributes(attrSet);
        if (array != null) {
            defVal = array.getDimensionPixelSize(index, defVal);
            // The TypedArray is recycled only after its value has been read; an attribute missing
            // from the theme leaves defVal as the result.
            array.recycle();
        }
        return defVal;
    }

    /**
     * @brief dp转pixel
     */
    public static int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28. Negative input is truncated toward zero instead.
        return (int) (dpValue * getDensity() + 0.5f);
    }

    /**
     * @brief pixel转dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Same rounding in the other direction: 47px at density 3.0 gives 15.67 + 0.5 = 16.17,
        // cast to 16.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        // Same rounding as dip2px, but the density comes from the default display of this
        // context's window service rather than from resources.
        DisplayMetrics displayMetrics = getDeviceDisplayMetrics(context);
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * Fills a fresh DisplayMetrics from the default display; expects the context to provide the
     * window service.
     */
    public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Reads the status_bar_height field of the internal dimension class by reflection to get a
     * resource id, then resolves it to pixels. Any failure along the way is printed and 0 is
     * returned.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds an int resource id, read back through toString and parseInt.
            int x = Integer.parseInt(field.get(obj).toString());
            result = Utils.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        return getNavigationBarHeight(context, true);
    }

    /**
     * Returns 0 without any reflection when hasNavBar reports no bar. Otherwise it looks up the
     * portrait or landscape bar dimension the same way as getStatusBarHeight, but against this
     * context's resources.
     */
    public static int getNavigationBarHeight(Context context, boolean isPortrait) {
        int result = 0;

        boolean hasNavBar = hasNavBar(context);
        try {
            if (hasNavBar) {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = isPortrait ? c.getField("navigation_bar_height") : c.getField("navigation_bar_height_landscape");
                int x = Integer.parseInt(field.get(obj).toString());
                result = context.getResources().getDimensionPixelSize(x);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return the navigation bar override value, or null if it does not exist
     */
    private static String getNavBarOverride() {
        String value = null;
        // The property is read only on API 19 and above, through the hidden SystemProperties.get
        // method; below that, or if reflection fails, null is returned.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                value = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static boolean hasNavBar(Context context) {
        boolean result = false;
        Resources res = context.getResources();
        // The platform's config_showNavigationBar boolean decides, unless the property overrides
        // it: "1" forces no bar, "0" forces a bar, and anything else, including null, keeps the
        // config value.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = res.getBoolean(id);
            String value = getNavBarOverride();
            if ("1".equals(value)) {
                hasNav = false;
            } else if ("0".equals(value)) {
                hasNav = true;
            }
            result = hasNav;
        } else {
            // Without that resource, a bar is assumed exactly when there is no permanent menu key
            // on API 19+. Below API 19 the value is set true and then negated, so the result is
            // false.
            if (Build.VERSION.SDK_INT >= 19) {
                result = ViewConfiguration.get(context).hasPermanentMenuKey();
            } else {
                result = true;
            }
            result = !result;
        }
        return result;
    }

    /**
     * Measures v with no parent limits so its measured size is available before layout. When the
     * view has no params, fill-parent width and wrap-content height are used locally without being
     * set on the view.
     */
    public static void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 means UNSPECIFIED with size 0, so a positive width is measured
        // exactly while match and wrap widths are left unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int childHeightSpec;
        int lpHeight = p.height;
        // Only a positive height is fixed; zero, wrap and fill heights all measure UNSPECIFIED so
        // the view takes its content height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }


    public static int convertDipToPx(Context context, int dip) {
        // Rounds half away from zero for both signs: -3dip at density 1.5 gives -4.5 - 0.5 = -5.0,
        // so -5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + (dip >= 0 ? 0.5f : -0.5f));
    }

    public static int convertPxToDip(Context context, int px) {
        // Same symmetric rounding in reverse: -7px at density 2 gives -3.5 - 0.5 = -4.0, so -4.
        return (int) (px / context.getResources().getDisplayMetrics().density + (px >= 0 ? 0.5f : -0.5f));
    }

    /**
     * @brief px转sp
     */
    public static int px2sp(Context context, float pxValue) {
        // The scale here is the scaled density, so the system font-size setting enters the
        // result.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * @brief sp转px
     */
    public static int sp2px(Context context, float spValue) {
        // 14sp at scaledDensity 3.3 gives 46.2 + 0.5 = 46.7, cast to 46.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * 获取资源的大小，resId为0时返回值为0
     */
    public static int getDimen(int resId) {
        return getDimen(UtilsConfig.getAppContext().getResources(), resId);
    }

    public static int getDimen(Resources res, int resId) {
        int size = 0;
        // Any non-positive id, not only 0, yields 0 without touching resources.
        if (resId > 0) {
            size = res.getDimensionPixelSize(resId);
        }
        return size;
    }

    /**
     * 隐藏虚拟按键（导航栏）
     */
    public static void hideSystemBars(Activity activity) {
        // Does nothing for a null or finishing activity, nor below API 19 where these flags are
        // not applied.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // SYSTEM_UI_FLAG_LAYOUT_STABLE 保持应用窗口不会因全屏显示而重新布局
            // SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 按导航栏隐藏的状态布局
            // SYSTEM_UI_FLAG_HIDE_NAVIGATION 隐藏导航栏
            // SYSTEM_UI_FLAG_IMMERSIVE 沉浸式，侧滑呼出导航栏后不再自动隐藏
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;

            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static void showSystemBars(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Keeping only LAYOUT_STABLE clears the hide-navigation and immersive flags set by
            // hideSystemBars, so the bar returns while layout stays stable. Expects a non-null
            // activity.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Applies enabled to v and then recursively to every descendant, depth first; a null view is
     * ignored.
     */
    public static void setEnabled(View v, boolean enabled) {
        if (v == null) {
            return;
        }

        v.setEnabled(enabled);
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int count = group.getChildCount();
            int i = 0;
            View child;
            while (i < count) {
                child = group.getChildAt(i);

                setEnabled(child, enabled);
                i++;
            }
        }
    }

    /**
     * Returns the baseline y that centers the font's top-to-bottom box in a band of the given
     * height. With top -20, bottom 5 and height 50: (5 + 20 + 50) / 2 - 5 = 32.5, placing the box
     * from 12.5 to 37.5.
     */
    public static float getTextOffsetY(int height, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        return (fontMetrics.bottom - fontMetrics.top + height) / 2.0f - fontMetrics.bottom;
    }

    /**
     * 辅助类，实现扩展Touch功能
     */
    private static class ExpandTouchRunnable implements Runnable {
        /**
         * Held weakly so a runnable still queued on the view does not keep the view alive; if the
         * view is gone by run time, nothing happens.
         */
        private WeakReference<View> mTargetViewReference;
        /**
         * Pixel amounts, already resolved from dimension resources by expandTouchArea.
         */
        private int mDeltaLeft;
        private int mDeltaTop;
        private int mDeltaRight;
        private int mDeltaBottom;

        public ExpandTouchRunnable(View view, int left, int top, int right, int bottom) {
            mTargetViewReference = new WeakReference<View>(view);
            mDeltaLeft = left;
            mDeltaTop = top;
            mDeltaRight = right;
            mDeltaBottom = bottom;
        }

        @Override
        public void run() {
            View target = mTargetViewReference.get();
            if (target != null) {
                View parent = null;
                ViewParent p = target.getParent();
                // The delegate lives on the parent, so a parent that is not a View gets nothing.
                if (p != null && p instanceof View) {
                    parent = (View) p;
                }
                if (parent != null) {
                    // The target's edges are in parent coordinates, so this is its frame grown by
                    // the deltas: a frame spanning 100 to 140 with 20px per side becomes 80 to
                    // 160.
                    Rect rect = new Rect(target.getLeft() - mDeltaLeft,
                            target.getTop() - mDeltaTop,
                            target.getRight() + mDeltaRight,
                            target.getBottom() + mDeltaBottom);

                    // A parent holds a single TouchDelegate, so this replaces any set earlier for
                    // a sibling.
                    parent.setTouchDelegate(new TouchDelegate(rect, target));
                }
            }
        }
    }

    /**
     * 扩大Touch响应区域，左、上、右、下，参数为尺寸资源id
     */
    public static void expandTouchArea(View v, int left, int top, int right, int bottom) {
        if (v != null) {
            // 利用View的post延后设置TouchDelegate
            left = getDimen(left);
            top = getDimen(top);
            right = getDimen(right);
            bottom = getDimen(bottom);
            v.post(new ExpandTouchRunnable(v, left, top, right, bottom));
        }
    }

    public static boolean isViewVisible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    public static boolean isLandScreen(Activity activity) {
        boolean result = false;
        // Multi-window mode always reports false; otherwise landscape means the screen from
        // getScreenWidth/Height is wider than tall.
        if (!MultiWindowObserver.isInMultiWindowMode(activity)) {
            result = getScreenWidth() > getScreenHeight();
        }
        return result;
    }

    /**
     * 判断文字超出TextView的width，要显示的行数
     */
    public static boolean isLineLimit(Paint textPaint, String text, int textWidth, int maxLines) {
        boolean isLineLimit = false;
        if (!TextUtils.isEmpty(text)) {
            Rect bounds = new Rect();
            int textLength = text.length();
            int currentLine = 0;

            int startPos = 0;
            int endPos = 0;

            // currentLine counts line breaks: an explicit newline, or a wrap when the measured run
            // from startPos to endPos gets wider than textWidth. The loop stops once maxLines
            // breaks are found or the text runs out.
            while (startPos < textLength && endPos < textLength && currentLine < maxLines) {
                endPos++;
                textPaint.getTextBounds(text, startPos, endPos, bounds);

                // A newline ends the line, and the newline itself starts the next run, so it is
                // measured as part of the following line.
                if (endPos < textLength && text.charAt(endPos) == '\n') {
                    startPos = endPos;
                    currentLine++;
                    continue;
                }

                if (bounds.width() > textWidth) {
                    // Backs up one so the character that overflowed starts the next line. A single
                    // character wider than textWidth adds a line on every pass, which still ends
                    // at maxLines.
                    startPos = endPos -= 1;
                    currentLine++;
                }
            }

            // With maxLines 2 and "ab\ncd" fitting the width, only the newline counts as a break,
            // so the result is false.
            isLineLimit = currentLine >= maxLines;
        }

        return isLineLimit;
    }

    public static void setTextWithHtml(TextView detail, String text) {
        if (detail != null) {
            if (TextUtils.isEmpty(text)) {
                detail.setText("");
            } else {
                // Only text containing '<' goes through Html.fromHtml. Text without it, including
                // entities like "&amp;", is set literally.
                if (text.indexOf('<') >= 0) {
                    detail.setText(Html.fromHtml(text));
                } else {
                    detail.setText(text);
                }
            }
        }
    }

    /**
     * @brief 遍历所有子View，可以递归
     */
    public interface OnTraverseListener {
        void onChildVisited(View child);
    }

    /**
     * Depth-first pre-order: each child is reported before its own descendants, then the walk
     * moves on to that child's next sibling.
     */
    public static void traverseAllChildRecursion(ViewGroup viewGroup, OnTraverseListener listener) {
        if (viewGroup == null || listener == null) {
            return;
        }

        final int length = viewGroup.getChildCount();
        if (length <= 0) {
            return;
        }

        View child;
        for (int i = 0; i < length; i++) {
            child = viewGroup.getChildAt(i);
            listener.onChildVisited(child);

            if (child instanceof ViewGroup) {
                traverseAllChildRecursion((ViewGroup) child, listener);
            }
        }
    }

    /**
     * Reports only direct children, without descending.
     */
    public static void traverseAllChild(ViewGroup viewGroup, OnTraverseListener listener) {
        if (viewGroup == null || listener == null) {
            return;
        }

        final int length = viewGroup.getChildCount();
        if (length == 0) {
            return;
        }

        for (int i = 0; i < length; i++) {
            listener.onChildVisited(viewGroup.getChildAt(i));
        }
    }

    /*不改变原始VIEW的大小，扩大TOUCH区*/
    public static void expandTouchAreaAdvanced(View v, int top, int left, int bottom, int right) {
        // Arguments here are pixels in top, left, bottom, right order, applied at once to the
        // view's current hit rect in parent coordinates, so the rect reflects the layout at call
        // time.
        Rect bounds = new Rect();
        v.getHitRect(bounds);
        bounds.right += right;
        bounds.left -= left;
        bounds.top -= top;
        bounds.bottom += bottom;
        TouchDelegate touchDelegate = new TouchDelegate(bounds, v);
        // Only a View parent can hold the delegate; otherwise the rect is discarded.
        if (View.class.isInstance(v.getParent())) {
            ((View) v.getParent()).setTouchDelegate(touchDelegate);
        }
    }

    public static void setVisibility(View v, boolean visible) {
        // false maps to GONE rather than INVISIBLE, so the view also gives up its layout space.
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void setTextOrGone(TextView view, CharSequence text) {
        // Null or empty text hides the view and leaves its previous text in place.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void setTopPadding(View view, int topPadding) {
        view.setPadding(view.getPaddingLeft(), topPadding,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setBottomPadding(View view, int bottomPadding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                view.getPaddingRight(), bottomPadding);
    }

    public static boolean setFixedSize(View v, int width, int height) {
        boolean result = false;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Returns false and changes nothing when the view has no layout params yet.
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            v.setLayoutParams(lp);
            result = true;
        }
        return result;
    }

    public static void setRightMargin(View v, int newRightMargin) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Params without margins are left untouched, so the call is then silently ignored.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = newRightMargin;
            v.setLayoutParams(lp);
        }
    }

    /**
     * 设置topMargin， 解决lp不是margin lp时出现的异常
     */
    public static void setTopMargin(View v, int newTopMargin) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        ViewGroup.MarginLayoutParams nlp;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            nlp = (ViewGroup.MarginLayoutParams) lp;
        } else {
            // The replacement is built from the existing params and keeps their width and height,
            // but it is a plain MarginLayoutParams, not the parent's own subtype.
            nlp = new ViewGroup.MarginLayoutParams(lp);
        }
        nlp.topMargin = newTopMargin;
        v.setLayoutParams(nlp);
    }

    /**
     * 设置bottomMargin， 解决lp不是margin lp时出现的异常
     */
    public static void setBottomMargin(View v, int newBottomMargin) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        ViewGroup.MarginLayoutParams nlp;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            nlp = (ViewGroup.MarginLayoutParams) lp;
        } else {
            // Same wrapping as setTopMargin.
            nlp = new ViewGroup.MarginLayoutParams(lp);
        }
        nlp.bottomMargin = newBottomMargin;
        v.setLayoutParams(nlp);
    }

    public static void setViewGroupGoneWhileInRecyclerView(ViewGroup view) {
        if (view != null) {
            view.setVisibility(View.GONE);
            // Hides direct children only; grandchildren keep their own visibility.
            for (int i = 0; i < view.getChildCount(); i++) {
                view.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 着色器
     */
    public static Drawable shaderDrawable(Drawable drawable, int color) {
        // mutate gives this drawable its own state so the filter does not tint other drawables
        // loaded from the same resource. SRC_ATOP paints the color only where the drawable has
        // pixels, keeping its shape and alpha.
        Drawable shaderDrawable = drawable.mutate();
        shaderDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return shaderDrawable;
    }

}
