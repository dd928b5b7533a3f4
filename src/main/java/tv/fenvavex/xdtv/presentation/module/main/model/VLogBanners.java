package tv.fenvavex.xdtv.presentation.module.main.model;

import java.util.List;

import tv.fenvavex.xdtv.domain.model.BannerItem;

/**
 * The banner carousel row at the head of a VLOG list.
 */
public class VLogBanners {
    private List<BannerItem> bannerItems;

    public VLogBanners(List<BannerItem> bannerItems) {
        this.bannerItems = bannerItems;
    }

    public List<BannerItem> getBannerItems() {
        return bannerItems;
    }
}
