package tv.fenvavex.xdtv.library.view.scrollbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager whose height follows its width at a 2.5 ratio, with side padding and a page margin
 * so neighboring pages show beside the centered one. A page transformer shrinks pages by their
 * distance from the centered position, using centerOffset and pageWidthRatio; onMeasure and the
 * two setters recompute these whenever width, padding or divider change. Touch down stops
 * auto-scroll, and touch up or cancel restarts it unless the adapter holds one banner or none.
 * updateIndicator hides the banner and indicator when there are no banners, passes the count to
 * the indicator and starts auto-scroll only for more than one banner.
 */
public class HorizonScrollBanner extends SafeViewPager {

    private BannerPagerAdapter adapter;
    private ViewPagerAutoScrollHelper autoScroller;


    private final float aspectRatio = 2.5f;  // w / h

    /**
     * Defaults to 0; set it with setScrollInterval before startAutoScroll or updateIndicator,
     * since both pass the current value to the helper.
     */
    private long scrollInterval;

    private float centerOffset = 0.0f;
    private float pageWidthRatio = 1.0f;

    private float scaleRatio = 0.8f; // side-page scale
    private int mPadding = 50;
    private int itemDivider = 70;

    private PageIndicator indicator;

    public HorizonScrollBanner(Context context) {
        super(context);
        init();
    }

    public HorizonScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // init
        autoScroller = new ViewPagerAutoScrollHelper(this);

        // setTransformer.
        setPageTransformer(false, (view, position) -> {
            // A page at position centerOffset gets scale 1; a page 1.0 away, with pageWidthRatio
            // 0.9346 and scaleRatio 0.8, scales to 1 - 0.9346 * 0.2, about 0.813.
            float currentScale = 1.0f - Math.abs(position - centerOffset) * pageWidthRatio * (1f - scaleRatio);
            view.setScaleX(currentScale);
            view.setScaleY(currentScale);
        });

        // add page change listener.
        addOnPageChangeListener(new PageChangeListener());

    }

    /**
     * auto scroll
     */
    public void startAutoScroll() {
        autoScroller.start(scrollInterval);
    }

    /**
     * stop auto scroll
     */
    private void stopAutoScroll() {
        autoScroller.stop();
    }

    /**
     * set the auto scroll interval.
     */
    public void setScrollInterval(final long scrollInterval) {
        this.scrollInterval = scrollInterval;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // update padding and page margin when the width changes.

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Runs only when the measured width is known and differs from the current width, so the
        // first measure, when getWidth is still 0, computes the values.
        if (width != 0 && width != getWidth()) {

            setPadding(mPadding, 0, mPadding, 0);

            // Width 1000 with padding 50 gives 50 / 900, about 0.056, the offset at which a page
            // gets scale 1; divider 70 gives a pageWidthRatio of 1000 / 1070.
            centerOffset = (float) mPadding / ((width - mPadding * 2));
            setPageMargin(itemDivider);
            pageWidthRatio = (float) width / (width + itemDivider);
        }

        // Width 1000 gives height 400, and the height spec is exact whatever the parent asked for.
        int height = (int) (width / aspectRatio);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {

        // ACTION_UP and ACTION_CANCEL call start only when the banner count that updateIndicator
        // uses allows auto scroll.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (autoScroller != null) {
                    autoScroller.stop();
                }
                break;
            case MotionEvent.ACTION_UP:
                // An unset adapter also allows the restart.
                if (autoScroller != null && (getAdapter() == null || getAdapter().getBannerSize() > 1)) {
                    autoScroller.start(scrollInterval);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (autoScroller != null && (getAdapter() == null || getAdapter().getBannerSize() > 1)) {
                    autoScroller.start(scrollInterval);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override public void onPageSelected(int position) {
        }

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (indicator != null) {
                // Maps the pager position into the indicator's range, so an adapter with more
                // pages than the indicator counts still lands on a valid dot.
                indicator.onPageScrolled(getRealPosition(position, indicator.getPageCount()), positionOffset);
            }
        }

        @Override public void onPageScrollStateChanged(int state) {
        }
    }

    public static int getRealPosition(final int position, final int expectSize) {
        // Adding expectSize before the modulo keeps the result non-negative for positions down to
        // -expectSize: position 7 with size 3 gives 1, position -1 gives 2, and size 0 gives 0.
        return expectSize == 0 ? 0 : (position + expectSize) % expectSize;
    }


    /**
     * scale of the side pages, 1.0 means no scaling.
     */
    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    /**
     * view left-right padding , default 50
     */
    public void setViewPadding(int padding) {
        this.mPadding = padding;
        setPadding(padding, 0, padding, 0);
        // get view current width; before layout it is 0 and onMeasure computes the offset.
        int width = getWidth();

        if (width != 0) {
            centerOffset = (float) padding / ((width - padding * 2));
        }
        refreshPage();
    }

    /**
     * set item left-right divider
     */
    public void setItemDivider(int divider) {
        this.itemDivider = divider;
        setPageMargin(divider);
        int width = getWidth();
        // get view real width.
        if (width != 0) {
            pageWidthRatio = (float) width / (width + divider);
        }
        refreshPage();
    }

    public void setIndicatorView(PageIndicator indicator) {
        this.indicator = indicator;
    }

    public void refreshPage() {
        setCurrentItem(getCurrentItem());
    }

    public void setAdapter(final BannerPagerAdapter adapter) {
        // Calls ViewPager's setAdapter directly, so the throwing override below is not reached; a
        // BannerPagerAdapter argument selects this overload at compile time.
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    @Override
    public BannerPagerAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Any adapter passed as a plain PagerAdapter reference lands here and throws.
        throw new RuntimeException("Please implement the Adapter extending BasePagerAdapter. ");
    }

    public void updateIndicator() {
        // show the ViewPager control(dot...).
        if (getAdapter() != null) {
            setVisibility(getAdapter().getBannerSize() == 0 ? GONE : VISIBLE);
            if (indicator != null) {
                indicator.getIndicatorView().setVisibility(getAdapter().getBannerSize() == 0 ? GONE : VISIBLE);
                indicator.setPageCount(getAdapter().getBannerSize());
            }

            if (autoScroller != null) {
                // start auto scroll
                if (getAdapter().getBannerSize() <= 1) {
                    stopAutoScroll();
                } else {
                    startAutoScroll();
                }
            }
        }


    }
}
