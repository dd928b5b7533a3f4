/*
 * Hosts the home tabs: a pager of HomePagerAdapter pages linked to a scrollable tab strip.
 * initViewPager runs in onCreateView after the superclass has built the view and bound both
 * fields. Page changes reach the presenter as a page-change listener.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewPagerFragment;
import tv.fenvavex.xdtv.presentation.module.main.adapter.HomePagerAdapter;
import tv.fenvavex.xdtv.presentation.module.main.presenter.HomeContainerPresenter;

public class HomeContainerFragment extends BaseViewPagerFragment<HomeContainerPresenter> {
    @BindView(R.id.hk)
    TabLayout mTl;
    @BindView(R.id.hb)
    StatisticsViewPager mVpContent;

    @Override
    protected int getLayoutResId() {
        return R.layout.by;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        initViewPager();
        return view;
    }

    private void initViewPager() {
        // The adapter gets the child fragment manager, so tab pages are nested here, plus the
        // context it needs.
        mVpContent.setAdapter(new HomePagerAdapter(getChildFragmentManager(), getContext()));
        mTl.setupWithViewPager(mVpContent);
        mTl.setTabMode(TabLayout.MODE_SCROLLABLE);

        ViewUtils.bindTabsWithPager(mTl, mVpContent, new ViewUtils.OnTabPageListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 1:
                    case 0:
                    }
            }

        });
        // The pager starts on the first tab and keeps up to two pages on each side of the current
        // one alive.
        mVpContent.setCurrentItem(0);
        mVpContent.setOffscreenPageLimit(2);
        // After the tabs are bound to the pager, the adapter is told to refresh its data.
        mVpContent.getAdapter().notifyDataSetChanged();
        // Registered last, so the presenter gets only page changes made after setup.
        mVpContent.addOnPageChangeListener(presenter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initData() {
        presenter = new HomeContainerPresenter(this);
    }

}
