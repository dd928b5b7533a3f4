/*
 * Shows channel pages as scrollable tabs over a ViewPager. After the base onCreate, setupViews
 * sends the toolbar's back click to the presenter, creates the ChannelPagerAdapter and links the
 * tabs to the pager. It then asks the presenter to load, and loaded tags reach showTags, which
 * hands them to the adapter.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.publish.adapter.ChannelPagerAdapter;
import tv.fenvavex.xdtv.presentation.module.publish.presenter.RecommendToChannelPresenter;

public class RecommendToChannelActivity extends PlainBaseActivity<RecommendToChannelPresenter> {

    /**
     * Computed once at class load as screen width over three times the dimension, floored: a 1080
     * px screen with a 120 px dimension gives 1080 / 360 = 3.
     */
    private static final int tabsPerScreen = DeviceInfo.getScreenWidth() / (ResourceUtils
            .getDimensionPixelSize(R.dimen.cg) * 3);

    @BindView(R.id.u4)
    TabLayout mTl;
    @BindView(R.id.u6)
    CustomToolbar mToolbar;
    @BindView(R.id.u5)
    ViewPager mVpContent;
    private ChannelPagerAdapter pagerAdapter;

    @Override
    protected void initPresenter() {
        presenter = new RecommendToChannelPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.am;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(presenter);
        mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.e2));

        mVpContent.setAdapter(pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager()));
        // That many pages on each side of the current one stay alive; ViewPager raises values
        // below 1 to 1.
        mVpContent.setOffscreenPageLimit(tabsPerScreen);
        mTl.setupWithViewPager(mVpContent);
        mTl.setTabMode(TabLayout.MODE_SCROLLABLE);
        ViewUtils.bindTabsWithPager(mTl, mVpContent, null);

        presenter.load();
    }

    public void showTags(List<Tag> tags) {
        // Relies on pagerAdapter, which setupViews creates.
        pagerAdapter.setTags(tags);
    }
}
