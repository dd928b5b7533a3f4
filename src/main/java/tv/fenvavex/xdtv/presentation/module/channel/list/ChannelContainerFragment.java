/*
 * Fragment holding the channel pager. After the base class builds the view, it gives the
 * StatisticsViewPager a ChannelPagerAdapter on the child fragment manager. Clicks on the search
 * row go to ChannelContainerPresenter, which initData creates.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewPagerFragment;

public class ChannelContainerFragment
  extends BaseViewPagerFragment<ChannelContainerPresenter> {
  @BindView(R.id.w8) LinearLayout searchLay;
  @BindView(R.id.ct) StatisticsViewPager mvp;

  @Nullable @Override
  public View onCreateView(
    LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater,
                                       container,
                                       savedInstanceState);
    // setupViews uses mvp and searchLay, so it runs after super.onCreateView has produced the root
    // view.
    setupViews();
    return rootView;
  }

  private void setupViews() {
    // The child fragment manager ties the page fragments to this fragment rather than to the
    // activity.
    mvp.setAdapter(new ChannelPagerAdapter(getChildFragmentManager(), getContext()));
    mvp.getAdapter().notifyDataSetChanged();
    // Search clicks go to the presenter assigned in initData.
    searchLay.setOnClickListener(presenter);
  }

  @Override protected void initData() {
    presenter = new ChannelContainerPresenter(this);
  }

  @Override protected int getLayoutResId() {
    return R.layout.bp;
  }
}
