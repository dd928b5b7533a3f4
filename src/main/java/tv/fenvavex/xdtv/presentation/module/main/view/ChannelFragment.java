/*
 * Shows channel pages in a pager under a scrollable tab strip. onCreateView builds the pager
 * adapter and then asks the presenter for tags. setTags hands a tag list to that adapter, so it
 * relies on onCreateView having run first. Becoming visible or hidden records this class as the
 * channel source in MainTab.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseBlankFragment;
import tv.fenvavex.xdtv.presentation.module.main.adapter.ChannelPagerAdapter;
import tv.fenvavex.xdtv.presentation.module.main.presenter.ChannelPresenter;

public class ChannelFragment extends BaseBlankFragment<ChannelPresenter> {
    private static final String TAG = ChannelFragment.class.getSimpleName();


    @BindView(R.id.cv)
    TabLayout mTl;
    @BindView(R.id.cu)
    ViewPager mVpContent;

    private ChannelPagerAdapter pagerAdapter;

    @Override
    protected void initData() {
        // The presenter is created here and is then used by onCreateView to request the tags.
        presenter = new ChannelPresenter(this);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // setTags dereferences pagerAdapter, so the adapter must exist before tags are requested
        // on the next line.
        initViewPager();
        presenter.loadTags();
        return view;
    }

    private void initViewPager() {
        // Pages live in the child fragment manager, so they are nested in this fragment and follow
        // its lifecycle.
        mVpContent.setAdapter(pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager()));

        mTl.setupWithViewPager(mVpContent);
        mTl.setTabMode(TabLayout.MODE_SCROLLABLE);

        // A null listener means no extra per-page callback is attached.
        ViewUtils.bindTabsWithPager(mTl, mVpContent, null);
    }

    public void setTags(List<Tag> list) {
        pagerAdapter.setTags(list);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The channel tag is written on every visibility change, hidden as well as shown.
        MainTab.channelSourceTag = TAG;
    }
}
