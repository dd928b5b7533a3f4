/*
 * Connects the video-selection fragment to its layout. The constructor finds thirteen views by id
 * under the root and stores them in the fragment's fields, and unbind clears them again. The
 * lookups use ButterKnife's required-view helpers, so a missing view, or one of an unexpected
 * class, throws while binding.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.view;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomControlView;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;

/**
 * 视频选择界面
 */
public class ShootVideosFragment_ViewBinding<T extends ShootVideosFragment> implements Unbinder {
    /**
     * Set until unbind. A null value means the bindings have already been released.
     */
    protected T target;

    public ShootVideosFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.zc, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mVContainer = Utils.findRequiredView(source, R.id.zg, "field 'mVContainer'");
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.zn, "field 'mPlayerView'", CustomPlayerView.class);
        target.mControlView = Utils.findRequiredViewAsType(source, R.id.zm, "field 'mControlView'", CustomControlView.class);
        target.mRvVideos = Utils.findRequiredViewAsType(source, R.id.zo, "field 'mRvVideos'", RecyclerView.class);
        target.mTlFilters = Utils.findRequiredViewAsType(source, R.id.zk, "field 'mTlFilters'", TabLayout.class);
        target.mVpFilterPage = Utils.findRequiredViewAsType(source, R.id.zj, "field 'mVpFilterPage'", StatisticsViewPager.class);
        target.mVFilterNameContainer = Utils.findRequiredView(source, R.id.zi, "field 'mVFilterNameContainer'");
        target.mTvCurrentFilter = Utils.findRequiredViewAsType(source, R.id.zh, "field 'mTvCurrentFilter'", TextView.class);
        target.mCustomToolbar = Utils.findRequiredViewAsType(source, R.id.zl, "field 'mCustomToolbar'", CustomToolbar.class);
        target.mVBlank = Utils.findRequiredView(source, R.id.zd, "field 'mVBlank'");
        target.mVBlankPlayer = Utils.findRequiredView(source, R.id.ze, "field 'mVBlankPlayer'");
        target.mTbBlank = Utils.findRequiredViewAsType(source, R.id.zf, "field 'mTbBlank'", CustomToolbar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second unbind, because the first one cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mAppBarLayout = null;
        target.mVContainer = null;
        target.mPlayerView = null;
        target.mControlView = null;
        target.mRvVideos = null;
        target.mTlFilters = null;
        target.mVpFilterPage = null;
        target.mVFilterNameContainer = null;
        target.mTvCurrentFilter = null;
        target.mCustomToolbar = null;
        target.mVBlank = null;
        target.mVBlankPlayer = null;
        target.mTbBlank = null;

        // Dropping the fragment reference lets the fragment be collected and makes any later
        // unbind fail at the check above.
        this.target = null;
    }
}
