/*
 * Shows a row with a swipeable banner pager and a page indicator. The holder creates its own
 * BannerAdapter, sets the pager height, and keeps the indicator in step with the selected page.
 * Each bind gives the adapter the new items, resets the indicator to their count and jumps to the
 * first page.
 */
package tv.fenvavex.xdtv.presentation.module.main.provider;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.domain.model.BannerItem;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.view.bannerindicator.BannerIndicatorView;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.main.adapter.BannerAdapter;
import tv.fenvavex.xdtv.presentation.module.main.model.VLogBanners;

/**
 * banner
 */

public class VLogBannerProvider extends ItemViewBinder<VLogBanners, VLogBannerProvider.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VLogBanners item) {
        int position = getPosition(holder);
        bind(holder, item, position);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.f5, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    /**
     * One third of the screen width; for example, 1080 px gives 360 px. It is read once when the
     * class loads, so later width changes are not picked up.
     */
    private static final int bannerHeight = (int) (DeviceInfo.getScreenWidth() / 3f * 1.0f);

    protected void bind(ViewHolder holder, VLogBanners item, int position) {
        holder.bindBanners(item);
    }

    public static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.l8)
        ViewPager viewPager;

        @BindView(R.id.l7)
        BannerIndicatorView bannerIndicatorView;
        private BannerAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            adapter = new BannerAdapter(itemView.getContext());
            viewPager.setAdapter(adapter);
            // The height is set on the layout params before the first layout, so the pager takes
            // the fixed banner height.
            viewPager.getLayoutParams().height = bannerHeight;
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // do nothing
                }

                @Override
                public void onPageSelected(int position) {
                    // Only page selection is handled; the indicator moves when a page becomes
                    // selected.
                    bannerIndicatorView.setCurrentPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // do nothing
                }
            });
        }

        public void bindBanners(VLogBanners item) {
            List<BannerItem> bannerItems = item.getBannerItems();
            adapter.setBannerItems(bannerItems);
            // The indicator gets one page per item, starting at the first. For example, 4 items
            // give 4 pages with page 0 active.
            bannerIndicatorView.setPages(bannerItems.size(),0);
            // Jumps to page 0 without animation, so a recycled row does not stay on an old page
            // and matches the reset indicator.
            viewPager.setCurrentItem(0, false);
        }
    }
}
