/*
 * A ViewPager subclass that keeps ViewPager's paging and touch handling. It registers a page
 * change listener when built and, each time a finger lifts, posts a runnable to run 100 ms later
 * before passing the event to ViewPager.
 */
package tv.fenvavex.xdtv.library.statisticsviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StatisticsViewPager extends ViewPager {

    /**
     * Passes null attributes so both constructors share the listener registration.
     */
    public StatisticsViewPager(Context context) {
        this(context, null);
    }

    public StatisticsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only ACTION_UP posts the task; every event still reaches ViewPager, whose result is
        // returned.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 100);
        }
        return super.onTouchEvent(event);
    }
}
