/*
 * Holds the feed cards and the banners of one popular-home response side by side, so that both
 * travel as a single value.
 */
package tv.fenvavex.xdtv.presentation.module.main.model;

import java.util.List;

import tv.fenvavex.xdtv.data.net.model.BannerModel;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.HomePopularModel;

/**
 * 这里把最热频道这里的banner和feed放在一起
 */
public class HotFeedContentModel {

    public List<CardItemModel> cardItemModels;
    public List<BannerModel> bannerModels;

    /**
     * Assigns the two list references from the response directly, so this model and the response
     * share the same lists, and changes to one show in the other.
     */
    public HotFeedContentModel(HomePopularModel homePopularModel) {
        cardItemModels = homePopularModel.feeds;
        bannerModels = homePopularModel.banners;
    }
}
