/*
 * Shows banner images in a looping ViewPager inside a FrameLayout inflated with a pager and an
 * indicator container. Styled attributes are read once at construction, before the views are
 * inflated. setData creates the adapter on first use, resets to page 0 and hands the items over;
 * the adapter builds one view per slot and serves pager positions by position modulo the slot
 * count. A page listener records the selected page and sets or clears autoScrollEnabled as the
 * user drags and releases. Tapping a page passes that page's banner item to the registered click
 * listener.
 */
package tv.fenvavex.xdtv.library.view.AutoScrollView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import tv.fenvavex.xdtv.AppAttrs;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.CollectionUtils;

public class AutoScrollView extends FrameLayout {

    private ViewPager mVpContent;
    private LinearLayout indicatorContainer;

    public static interface BannerItem2<T> {
        String getImageUrl();
    }

    public static interface OnItemClickListener {
        void onItemClick(BannerItem2 item);
    }

    private BannerPagerAdapter adapter;

    private int exampleColor = Color.RED;
    private float exampleDimension = 0;
    private Drawable exampleDrawable;

    private String exampleString;
    private OnItemClickListener onItemClickListener = null;

    private int currentPosition = 0;
    private static int instanceCount = 0;
    private boolean autoScrollEnabled = false;

    /**
     * Delay in milliseconds, 3000 unless changed through setDelayTime.
     */
    private long delayTime = 3000;

    public AutoScrollView(Context context) {
        super(context);
        init(null, 0);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Attributes are read before the child views are inflated.
     */
    private void init(AttributeSet attrs, int defStyle) {
        readAttributes(attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).
                inflate(R.layout.gl, this, true);
        mVpContent = (ViewPager) rootView.findViewById(R.id.bh);
        indicatorContainer = (LinearLayout) rootView.findViewById(R.id.bg);
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag clears the flag, and settling right after a drag sets it again. A settle
                // started by setCurrentItem follows an idle state, so it leaves the flag
                // unchanged.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    autoScrollEnabled = false;
                } else if (state == ViewPager.SCROLL_STATE_SETTLING && mLastState == ViewPager.SCROLL_STATE_DRAGGING) {
                    autoScrollEnabled = true;
                }
                mLastState = state;
            }
        });
    }

    /**
     * Starts at -1, which matches no ViewPager scroll state, so the first SETTLING can never count
     * as following a drag.
     */
    private int mLastState = -1;

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a;
        if (attrs != null) {
            // With no default style the two-argument lookup is used; otherwise defStyle supplies
            // fallback values.
            if (defStyle == 0) {
                a = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.AutoScrollView);
            } else {
                a = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.AutoScrollView, defStyle, 0);
            }
            if (a != null) {
                // Indexes 0 to 3 follow the order of AppAttrs.Styleable.AutoScrollView. Color and
                // dimension keep their field defaults when absent, and the string becomes null.
                exampleString = a.getString(3);
                exampleColor = a.getColor(0, exampleColor);
                exampleDimension = a.getDimension(1, exampleDimension);
                if (a.hasValue(2)) {
                    exampleDrawable = a.getDrawable(2);
                    // The view becomes the drawable's callback, so the drawable can ask it to
                    // redraw.
                    exampleDrawable.setCallback(this);
                }
                // Returns the TypedArray to the framework; it must not be read after this.
                a.recycle();
            }
        }
    }

    public void setOnItemClicker(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<BannerItem2> models) {
        // An empty list returns early and leaves the previous pages showing.
        if (CollectionUtils.isEmpty(models)) {
            return;
        }
        // The adapter is built once and reused, so later calls keep its view cache.
        if (null == adapter) {
            adapter = new BannerPagerAdapter(getContext());
            mVpContent.setAdapter(adapter);
        }
        // Each new data set starts again at the first page.
        currentPosition = 0;
        adapter.setItems(models);
        mVpContent.setCurrentItem(currentPosition);
    }


    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public long getDelayTime() {
        return delayTime;
    }

    // 数据适配
    class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

        protected Context context;
        protected LayoutInflater inflater;
        /**
         * Number of distinct page views; pager position p shows views[p % size].
         */
        protected int size;
        /**
         * Inflated page views keyed by slot index, so a later setItems reuses their layouts
         * instead of inflating again.
         */
        protected WeakHashMap<Integer, View> viewCache;
        protected List<View> views = new LinkedList<View>();

        public BannerPagerAdapter(Context context) {
            this.viewCache = new WeakHashMap<Integer, View>();
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        /**
         * Collects each banner's image URL in list order (i % banners.size() is just i here), then
         * rebuilds the page views.
         */
        private void setItems(List<BannerItem2> banners) {

            if (CollectionUtils.isEmpty(banners)) {
                return;
            }
            size = banners.size();
            String[] urls = new String[size];
            for (int i = 0; i < size; i++) {
                urls[i] = banners.get(i % banners.size()).getImageUrl();
            }
            fillViews(urls, banners);
        }

        private void fillViews(String[] urls, List<BannerItem2> list) {
            views.clear();
            // Two items are doubled to four slots: URLs A,B give slots A,B,A,B. Without this, the
            // pages on both sides of the current one would need the same view object at the same
            // time.
            size = (urls.length == 2 ? 4 : urls.length);
            for (int i = 0; i < size; i++) {
                String url = urls[i % urls.length];
                View cacheView = viewCache.get(i);
                if (cacheView == null) {
                    cacheView = LayoutInflater.from(getContext()).inflate(R.layout.cs, null, false);
                    cacheView.setOnClickListener(this);
                    viewCache.put(i, cacheView);
                }
                ImageView mCiv = (ImageView) cacheView.findViewById(R.id.il);
                ItemTag tag = new ItemTag();
                // The tag position is 1-based within the original list. For example, slot 3 of a
                // two-item list holds item index 1 and position 2.
                tag.position = i % list.size() + 1;
                tag.item = list.get(i % list.size());
                cacheView.setTag(tag);
                ImageLoader.loadImage(getContext(), url, mCiv);
                views.add(cacheView);
            }
            // Together with POSITION_NONE, this makes the pager instantiate every page again with
            // the new views.
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so a data change rebuilds all pages the pager holds.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A single item gives one fixed page. Any other count reports Integer.MAX_VALUE, so
            // positions keep wrapping around the slots.
            return size == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            // Until items are set, there is no view to return and null is returned.
            if (size < 1) {
                return v;
            } else {
                // One view object serves every position with the same remainder, so it is detached
                // first; addView throws if the child still has a parent.
                v = views.get(position % size);
                container.removeView(v);
                container.addView(v);
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // A click is dropped when the view has no ItemTag, no listener is set, or the tagged
            // item is null.
            if (!(tag instanceof ItemTag)) return;

            if (onItemClickListener == null) return;
            ItemTag realTag = (ItemTag) tag;
            int pos = realTag.position;
            BannerItem2 item = realTag.item;
            if (item == null) return;
            onItemClickListener.onItemClick(item);
        }

        /**
         * Attached to each page view as its tag: the banner item shown and its 1-based index in
         * the list.
         */
        protected class ItemTag {
            protected BannerItem2 item;
            protected int position;
        }
    }

    /**
     * @return exampleString attribute value
     */
    public String getExampleString() {
        return exampleString;
    }

    /**
     * 获取设置的图片资源
     *
     * @return example drawable attribute value
     */
    public Drawable getExampleDrawable() {
        return exampleDrawable;
    }

    /**
     * 设置图片资源
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        this.exampleDrawable = exampleDrawable;
    }

}
