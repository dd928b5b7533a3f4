/*
 * Shows the list of a channel's topics. Each Topic is drawn by a ChannelDetailSubjectProvider set
 * up with the channel source, and loading is delegated to ChannelDetailAllPagePresenter.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist;

import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;

public class ChannelDetailAllPageFragment extends BaseRvFragment<ChannelDetailAllPagePresenter> {

    @Override
    protected void initData() {
        presenter = new ChannelDetailAllPagePresenter(this);
    }

    @Override
    protected void registerProviders() {
        adapter.register(Topic.class, new ChannelDetailSubjectProvider("频道详情页","CHANNEL"));
    }
}
