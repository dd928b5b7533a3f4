/*
 * A StatisticsViewPager that can be switched to vertical paging. When vertical is set, each touch
 * event's coordinates are remapped before ViewPager sees it, so vertical finger movement drives
 * horizontal paging. The original coordinates are restored afterwards for the rest of the view
 * system.
 */
package tv.fenvavex.xdtv.library.view.VerticalViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;

public class VerticalViewPager extends StatisticsViewPager {

    private boolean vertical;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * Rewrites the event in place; when vertical is false, the event passes through unchanged.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        if (vertical) {
            float width = getWidth();
            float height = getHeight();

            // Maps y across the height onto x across the width with a factor of 1.2, and x across
            // the width onto y across the height. For example, in a 100x200 view, a touch at
            // (50,100) becomes (60,100).
            event.setLocation(event.getY() / height * width * 1.2f, event.getX() / width * height);
        }

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        boolean intercept = super.onInterceptTouchEvent(swapAxes(ev));

        ev.setLocation(x, y); // restore the original coordinates after the pager has handled the event
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        boolean result = super.onTouchEvent(swapAxes(ev));

        // Undoes the swap so the caller sees the event as it arrived.
        ev.setLocation(x, y);
        return result;
    }
}
