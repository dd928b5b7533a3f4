/*
 * Pages banner images in a ViewPager so that they seem to loop without end. setBannerItems builds
 * one ImageView per usable item, loads a thumbnail at twice the banner size, and maps each view to
 * its item so that a click can route the item's scheme through DeepLinkRouter. When there is more
 * than one page, getCount reports Integer.MAX_VALUE, and instantiateItem folds any position back
 * onto the built views with a modulo. getItemPosition returns POSITION_NONE, so the pager rebuilds
 * its pages after notifyDataSetChanged.
 */
package tv.fenvavex.xdtv.presentation.module.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

import tv.fenvavex.xdtv.domain.model.BannerItem;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;

/**
 * 首页Banner
 */

public class BannerAdapter extends PagerAdapter implements View.OnClickListener{

    protected Context context;
    protected LayoutInflater inflater;
    protected List<BannerItem> bannerItems;
    protected int size;
    protected List<View> addedViews = new LinkedList<>();
    /**
     * Holds ImageViews by slot index across calls to setBannerItems, so reused views keep their
     * click listener and layout params.
     */
    protected WeakHashMap<Integer, View> cachedViews = new WeakHashMap<>();
    protected WeakHashMap<View, BannerItem> itemsByView = new WeakHashMap<>();

    private static final int screenWidth = DeviceInfo.getScreenWidth();
    /**
     * Height of a 16:9 banner that spans the screen width: a width of 1080 gives 1080 / 16 * 9 =
     * 607.5, truncated to 607.
     */
    private static final int bannerHeight = (int) (screenWidth / 16f * 9f);

    public BannerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setBannerItems(List<BannerItem> bannerItems) {

        // An empty or null list leaves the current banners as they are.
        if (CollectionUtils.isEmpty(bannerItems)) return;

        this.bannerItems = bannerItems;
        this.size = bannerItems.size();
        addedViews.clear();
        itemsByView.clear();
        // 两张时复制成四张，以便循环滑动
        this.size = size == 2 ? 4 : size;

        for (int i = 0; i < size; i++) {

            BannerItem item = this.bannerItems.get(i % this.bannerItems.size());

            // Items that are null or have no URL are skipped, so addedViews can hold fewer views
            // than size.
            if (item == null || TextUtils.isEmpty(item.getUrl())) continue;

            ImageView imageView = (ImageView) cachedViews.get(i);
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                cachedViews.put(i, imageView);
            }

            itemsByView.put(imageView, item);

            ImageLoader.loadImage(context, QiniuUploader.buildThumbnailUrl(item.getUrl(), screenWidth * 2, bannerHeight * 2), imageView);
            addedViews.add(imageView);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // With no views there are zero pages, and a size of one gives a single fixed page. Any
        // other size gives a count large enough to scroll as a loop.
        return addedViews.isEmpty() ? 0 : this.size == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (this.size >= 1 && !CollectionUtils.isEmpty(addedViews)) {
            // With 3 views, position 7 shows view 7 % 3 = 1. The view is removed first because it
            // may still be attached from another position, and addView rejects a child that
            // already has a parent.
            view = addedViews.get(position % addedViews.size());
            container.removeView(view);
            container.addView(view);
        }
        return view;
    }

    /**
     * Views stay in the container, and instantiateItem detaches and re-adds them when they are
     * needed again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public void onClick(View v) {
        // Looks up the item that setBannerItems bound to the clicked view. A view with no mapped
        // item does nothing.
        BannerItem item = itemsByView.get(v);

        if (item != null) {
            DeepLinkRouter.getInstance().parseUri(item.getScheme())
                    .route(v.getContext());
        }
    }
}
