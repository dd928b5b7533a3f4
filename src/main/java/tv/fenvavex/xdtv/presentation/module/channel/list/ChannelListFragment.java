/*
 * Recycler list fragment for channel topics and tutorial cards. It registers a provider for each
 * item type and subscribes to EventBus when the recycler view is set up. When a TextHolder event
 * carries its TAG, it scrolls to the top. initData creates the ChannelListPresenter.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.library.newdiscovery.ChannelTutorialData;
import tv.fenvavex.xdtv.library.model.TextHolder;
import tv.fenvavex.xdtv.library.newdiscovery.ChannelTutorialProvider;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.ChannelDetailSubjectProvider;

public class ChannelListFragment
  extends BaseRvFragment<ChannelListPresenter> {


  public static ChannelListFragment newInstance() {
    return new ChannelListFragment();
  }

  @Override protected void initRecyclerView() {
    super.initRecyclerView();
    mRecyclerView.setBackgroundResource(R.color.e2);
    // The isRegistered check keeps a repeated initRecyclerView from registering twice, which
    // EventBus rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * The Discover tab's re-tap posts MainTab.channelSourceTag; this list names itself there while
   * it is shown and scrolls back to the top when its name comes back. The pager shows it before
   * its onCreate names TAG, so the class name is written here.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      MainTab.channelSourceTag = getClass().getSimpleName();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHomeTabEvent(TextHolder holder) {
    // Delivered on the main thread so scrollToTop can touch views; events with any other text are
    // ignored.
    if (holder.getText().equals(TAG)) {
      scrollToTop();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in initRecyclerView.
    EventBus.getDefault().unregister(this);
  }

  @Override protected void registerProviders() {
    // Topic rows use ChannelDetailSubjectProvider with two fixed strings; ChannelTutorialData rows
    // use ChannelTutorialProvider built on the host activity.
    adapter.register(Topic.class,
              new ChannelDetailSubjectProvider(
                "发现页", "CHANNEL"));
    adapter.register(ChannelTutorialData.class,
              new ChannelTutorialProvider(getActivity()));
  }

  @Override public String getPageId() {
    // Fixed page id reported for this list, used together with isAutoReport returning true.
    return "10002002";
  }

  @Override public boolean isAutoReport() {
    return true;
  }

  @Override protected void initData() {
    presenter = new ChannelListPresenter(this);
  }
}
