/*
 * ViewPager whose one-argument setCurrentItem always scrolls smoothly and whose swipe handling can
 * be turned off with setScanScroll(false).
 */
package tv.fenvavex.xdtv.library.view.fixsetcurrviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述：setCurrentItem 始终平滑滚动，可禁用触摸滑动的 ViewPager
 */
public class FixSetCurrViewPager extends ViewPager {

    /**
     * When false, both touch methods return false without calling the parent, so swipes do nothing
     * while setCurrentItem still changes pages.
     */
    private boolean scanScroll = true;

    public FixSetCurrViewPager(Context context) {
        this(context, null);
    }

    public FixSetCurrViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Always switch pages with smooth scrolling
    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because of the short-circuit, the parent never sees the event while scrolling is off.
        return scanScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scanScroll && super.onTouchEvent(event);
    }

}
