/*
 * Feeds banner images to a ViewPager as a looping carousel. With more than one banner it reports
 * Integer.MAX_VALUE pages and maps each page to a banner index through
 * HorizonScrollBanner.getRealPosition. Each page is a new ImageView built in createItemView, added
 * to the container, and removed again in destroyItem. A click reports the banner slot and routes
 * the banner's scheme, if it has one, through DeepLinkRouter. setBannerModels replaces the list
 * and notifies the pager, and getItemPosition then makes it rebuild every page.
 */
package tv.fenvavex.xdtv.library.view.scrollbanner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.BannerModel;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;

/**
 * adapter for banners
 */

public class BannerPagerAdapter extends PagerAdapter {

    protected List<BannerModel> bannerModels = new ArrayList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    public int getBannerCount() {
        return bannerModels.size();
    }

    public void setBannerModels(List<BannerModel> bannerModels) {
        this.bannerModels = bannerModels;
        // 这里改变 banner 数量以后要调用 notifyDataSetChanged
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero or one banner returns the real count, so a single banner never pages. Two or more
        // banners give an effectively unbounded count; for example, 3 banners become
        // Integer.MAX_VALUE pages that cycle through indexes 0 to 2.
        return bannerModels.size() > 1 ? Integer.MAX_VALUE : bannerModels
                .size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages carry no banner identity, so POSITION_NONE makes ViewPager destroy and recreate
        // every page after notifyDataSetChanged instead of keeping pages that show old models.
        return POSITION_NONE;
    }

    public int getBannerSize() {
        return bannerModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    private void reportClick(int position) {
        // The reported slot is 1-based, so banner index 0 is sent as "1".
        UserActionReporter.reportUserAction(ActionBuilder.create()
                        .setArea("6")
                        .setBigPosition(String.valueOf(position + 1))
                        .setActionId(100201)
                        .setType(1)
                , "banner位点击上报");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 创建ImageView
     */
    public View createItemView(final ViewGroup container, int position) {
        // getCount returns 0 for an empty list, so no page is requested then and get(realPosition)
        // has a banner to read.
        final int realPosition = HorizonScrollBanner.getRealPosition(position, getBannerCount());
        final BannerModel bannerModel = bannerModels.get(realPosition);
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.loadImageWithFallback(container.getContext(), bannerModel.background, view, R.drawable.ph);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The banner index captured above is reported, not the virtual page number.
                reportClick(realPosition);
                if (bannerModel.scheme != null) {
                    DeepLinkRouter.getInstance().parseUri(bannerModel.scheme).route(UserSession.getApplication());
                }
            }
        });
        container.addView(view);
        return view;
    }
}
