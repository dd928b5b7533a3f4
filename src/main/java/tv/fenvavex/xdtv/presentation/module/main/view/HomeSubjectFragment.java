/*
 * Shows the home topic list as a recycler view. It registers one provider each for banners, topics
 * and follow tips. The fragment subscribes to the default EventBus when its list is set up and
 * unsubscribes in onDestroy. A tab event naming this class scrolls to the top and starts a delayed
 * refresh. On becoming visible it records itself as MainTab's source.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.model.BannerItem;
import tv.fenvavex.xdtv.library.model.TextHolder;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.channel.list.ChannelBannerProvider;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.ChannelDetailSubjectProvider;
import tv.fenvavex.xdtv.presentation.module.home.model.FollowTipModel;
import tv.fenvavex.xdtv.presentation.module.home.provider.FollowTipProvider;
import tv.fenvavex.xdtv.presentation.module.main.presenter.HomeSubjectPresenter;

public class HomeSubjectFragment extends BaseRvFragment<HomeSubjectPresenter> {

    private static final String TAG = HomeSubjectFragment.class.getSimpleName();

    @Override
    protected void initData() {
        presenter = new HomeSubjectPresenter(this);
    }

    @Override
    protected void initRecyclerView() {
        // The guard stops a repeated list setup from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Providers are registered on the adapter from registerProviders, which the superclass
        // setup is expected to use.
        super.initRecyclerView();
    }

    @Override
    protected void registerProviders() {
        //轮播图
        adapter.register(BannerItem.class, new ChannelBannerProvider());

        // Topic cards get a display label and the "HOME" value passed to their provider.
        adapter.register(Topic.class, new ChannelDetailSubjectProvider(
                "首页-主题",
                "HOME"));
        //关注Tip
        adapter.register(FollowTipModel.class, new FollowTipProvider());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tag is written only when the page becomes visible.
        if (isVisibleToUser) {
            MainTab.sourceTag = TAG;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabEvent(TextHolder holder) {
        // Only events carrying this class's simple name apply; events for other tabs are ignored.
        if (holder.getText().equals(TAG)) {
            scrollToTop();
            // The list scrolls to the top first, and the refresh starts after a 500 delay.
            startRefreshDelayed(500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initRecyclerView.
        EventBus.getDefault().unregister(this);
    }

}
