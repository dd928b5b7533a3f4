/*
 * View helpers: one-shot layout callbacks, screen position, binding a TabLayout to a ViewPager
 * with selected and unselected text styling, visibility changes that skip redundant calls, touch
 * areas enlarged through the parent's TouchDelegate, and drawables sized from dimension resources.
 * The three tab binders all pass through bindTabsFull with different colors and text sizes.
 */
package tv.fenvavex.xdtv.library.util;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.UserSession;

public final class ViewUtils {

    public static void runOnceAfterLayout(@NonNull final View view,
                                          @Nullable final OnGlobalLayoutCallback callback) {
        // The listener removes itself on its first call, so the callback runs once, after the next
        // layout pass. Older platforms use the pre-Jelly Bean removal method.
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (callback != null) {
                    callback.onLayoutReady();
                }
            }
        };

        view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public static int getScreenX(@NonNull View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Only the horizontal screen coordinate of the view's top-left corner is returned.
        return location[0];
    }

    public static void bindTabsWithPager(final TabLayout layout, final ViewPager pager, final OnTabPageListener listener) {
        int color = ResourceUtils.getColor(R.color.du);
        // bindTabsWithPager and bindWideTabs differ only in the text size dimension; both use the
        // same two colors and no upper case.
        bindTabsFull(layout, pager, ResourceUtils.getColor(R.color.ap), color, ResourceUtils.getDimensionPixelSize(R.dimen.u0), false, listener);
    }

    public static void bindWideTabs(final TabLayout layout, final ViewPager pager, final OnTabPageListener listener) {
        int color = ResourceUtils.getColor(R.color.du);
        bindTabsFull(layout, pager, ResourceUtils.getColor(R.color.ap), color, ResourceUtils.getDimensionPixelSize(R.dimen.u3), false, listener);
    }

    public static void bindTabs(final TabLayout layout, final ViewPager pager, final int selectedColor, final int unselectedColor, final OnTabPageListener listener) {
        bindTabsFull(layout, pager, selectedColor, unselectedColor, ResourceUtils.getDimensionPixelSize(R.dimen.u0), false, listener);
    }

    /**
     * Only tab selection is wired here: one listener is registered on the layout and none on the
     * pager. A null layout does nothing; a null pager still restyles the tabs.
     */
    public static void bindTabsFull(final TabLayout layout, final ViewPager pager, final int selectedColor, final int unselectedColor, final int textSize, final boolean isUpperCase, final OnTabPageListener listener) {
        if (layout == null) {
            return;
        }
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab gets its custom TextView the first time it is selected; until then
                // onTabUnselected finds no custom view and changes nothing.
                TextView view = (TextView) tab.getCustomView();
                if (view == null) {
                    view = new TextView(layout.getContext());
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    view.setGravity(Gravity.CENTER);
                    view.setText(tab.getText());
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    view.setAllCaps(isUpperCase);
                    tab.setCustomView(view);
                }
                view.setTextColor(selectedColor);
                // Bold keeps the current typeface family; unselecting resets to the default
                // typeface in normal weight.
                view.setTypeface(view.getTypeface(), Typeface.BOLD);
                // The listener is told before the pager moves, and neither happens when the pager
                // already shows that page.
                if (pager != null && pager.getCurrentItem() != tab.getPosition()) {
                    if (listener != null) {
                        listener.onPageSelected(tab.getPosition());
                    }

                    pager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final TextView view = (TextView) tab.getCustomView();
                if (view != null) {
                    view.setTextColor(unselectedColor);
                    view.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    public static boolean containsPoint(Rect rect, float x, float y) {
        // All four edges count as inside, unlike Rect.contains, which leaves out the right and
        // bottom edges. A null rect gives false.
        return rect != null && rect.left <= x && rect.right >= x && rect.top <= y && rect.bottom >= y;
    }

    public static void setVisibility(View view, boolean visible) {
        if (view == null) {
            return;
        }
        final int currentVisibility = view.getVisibility();
        if (visible) {
            // Only GONE or INVISIBLE views are made visible, and hiding always uses GONE, so an
            // INVISIBLE view stays INVISIBLE when hidden.
            if (currentVisibility == View.GONE || currentVisibility == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (currentVisibility == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static void expandTouchAreaBy(final View view, final int bleed) {
        expandTouchArea(view, bleed, bleed, bleed, bleed);
    }

    /**
     * The view must already have a parent. The hit rect is read inside the UI-thread runnable;
     * each edge grows by its margin and is then clamped at 0. The parent holds a single
     * TouchDelegate, so a later call for another child of the same parent replaces this one.
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        if (view == null) {
            return;
        }
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // getHitRect gives the bounds in the parent's coordinates, which is what
                // TouchDelegate expects.
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.left -= left;
                bounds.right += right;
                bounds.bottom += bottom;
                bounds.top = bounds.top < 0 ? 0 : bounds.top;
                bounds.left = bounds.left < 0 ? 0 : bounds.left;
                bounds.right = bounds.right < 0 ? 0 : bounds.right;
                bounds.bottom = bounds.bottom < 0 ? 0 : bounds.bottom;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /**
     * width and height are dimension resource ids, not pixels; the bounds are set to their pixel
     * offsets.
     */
    public static Drawable getResizedDrawable(int res, int width, int height) {
        Drawable d = UserSession.getApplication().getResources().getDrawable(res);
        d.setBounds(0, 0, UserSession.getApplication().getResources().getDimensionPixelOffset(width), UserSession.getApplication().getResources().getDimensionPixelOffset(height));
        return d;
    }

    public interface OnGlobalLayoutCallback {
        void onLayoutReady();
    }

    public interface OnTabPageListener {
        void onPageSelected(int position);
    }

}
