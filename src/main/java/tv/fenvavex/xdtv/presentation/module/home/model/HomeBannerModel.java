/*
 * Immutable-by-default holder of a single banner list, handed to a banner row binder that passes
 * the list straight to an auto-scrolling view.
 */
package tv.fenvavex.xdtv.presentation.module.home.model;

import java.util.List;

import tv.fenvavex.xdtv.library.view.AutoScrollView.AutoScrollView;

public class HomeBannerModel {

    /**
     * Kept as given, with no copy or null check; callers see and share the same list instance.
     */
    private List<AutoScrollView.BannerItem2> homeBannerList;

    public HomeBannerModel(List<AutoScrollView.BannerItem2> homeBannerList) {
        this.homeBannerList = homeBannerList;
    }

    public List<AutoScrollView.BannerItem2> getHomeBannerList() {
        return homeBannerList;
    }

    public void setHomeBannerList(List<AutoScrollView.BannerItem2> homeBannerList) {
        this.homeBannerList = homeBannerList;
    }
}
