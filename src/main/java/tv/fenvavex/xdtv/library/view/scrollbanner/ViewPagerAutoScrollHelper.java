/*
 * Advances a ViewPager one page at a time from a Handler on the main looper. start cancels any
 * pending step and then, unless interval is -1, posts a CarouselRunnable. Each run moves to the
 * next page and posts a fresh runnable with the same interval, forming a chain that stop breaks by
 * clearing the handler's queue. The runnable holds the helper through WeakRefHolder and does all
 * its work inside runIfAlive.
 */
package tv.fenvavex.xdtv.library.view.scrollbanner;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.WeakRefHolder;

public class ViewPagerAutoScrollHelper {
    private Handler mHandler;
    /**
     * Set by a start that schedules a step and cleared by stop. stop clears the handler queue only
     * while this is true.
     */
    private boolean isCarousing = false;
    private ViewPager mViewPager;

    public ViewPagerAutoScrollHelper(ViewPager vp) {
        this.mViewPager = vp;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public void start(long interval){
        stop();
        LogWrapper.logFormatted("ViewPagerAutoScrollHelper", "%08x.start: interval = %d, mIsCarousing = %b", hashCode(), interval, isCarousing);
        // stop skips clearing when isCarousing is false, so the queue is cleared again here
        // unconditionally.
        mHandler.removeCallbacksAndMessages(null);
        // An interval of -1 makes start only cancel. Any other value schedules the first step one
        // interval from now.
        if (interval != -1) {
            mHandler.postDelayed(new CarouselRunnable(this, interval), interval);
            isCarousing = true;
        }
    }

    public void stop() {
        LogWrapper.logFormatted("ViewPagerAutoScrollHelper", "%08x.stop: mIsCarousing = %b", hashCode(), isCarousing);
        if (isCarousing) {
            mHandler.removeCallbacksAndMessages(null);
            isCarousing = false;
        }
    }

    private static class CarouselRunnable extends WeakRefHolder<ViewPagerAutoScrollHelper> implements Runnable {
        private long interval;
        CarouselRunnable(ViewPagerAutoScrollHelper instance, long interval) {
            super(instance);
            this.interval = interval;
        }

        @Override
        public void run() {
            runIfAlive(holder -> {
                ViewPager vp = holder.mViewPager;
                PagerAdapter adapter = vp.getAdapter();
                if(adapter != null) {
                    int currentIndex = vp.getCurrentItem();
                    int itemCount = adapter.getCount();
                    // An empty or single-page adapter, or a missing adapter, gets no page change
                    // and no repost, so the chain ends there.
                    if(itemCount > 1) {
                        // The modulo wraps on finite adapters: count 3 at page 2 gives 0. With the
                        // banner adapter's Integer.MAX_VALUE count, page 5 simply goes to 6.
                        int targetIndex = (currentIndex + 1) % itemCount;
                        LogWrapper.logFormatted("ViewPagerAutoScrollHelper",
                                "%08x.CarouselRunnable.run: mIsCarousing = %b, currentItem = %d, itemCount = %d, nextItem = %d",
                                holder.hashCode(), holder.isCarousing, currentIndex, itemCount, targetIndex);
                        // When the target would be beyond the last item, no page change and no
                        // repost happen, and the chain stops until start is called again.
                        if (targetIndex < vp.getAdapter().getCount()) {
                            vp.setCurrentItem(targetIndex);
                            // The chain continues only through this repost. Each step gets a new
                            // runnable that carries the same interval.
                            holder.mHandler.postDelayed(new CarouselRunnable(holder, interval), interval);
                        }
                    }
                }
            });
        }
    }
}
