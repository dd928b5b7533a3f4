package tv.fenvavex.xdtv.presentation.module.channel.list;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.library.newdiscovery.ChannelTutorialData;
import tv.fenvavex.xdtv.library.newdiscovery.ChannelTutorialProvider;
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
  }

  /**
   * Each model class maps to exactly one provider. The two strings are passed unchanged to the
   * subject provider for Topic rows.
   */
  @Override protected void registerProviders() {
    adapter.register(Topic.class,
              new ChannelDetailSubjectProvider(
                "发现页", "CHANNEL"));
    adapter.register(ChannelTutorialData.class,
              new ChannelTutorialProvider(dR()));
  }

  /**
   * Fixed page id for this list, used together with isAutoReport returning true.
   */
  @Override public String getPageId() {
    return "10002002";
  }

  @Override public boolean isAutoReport() {
    return true;
  }

  @Override protected void initData() {
    presenter = new ChannelListPresenter(this);
  }
}
