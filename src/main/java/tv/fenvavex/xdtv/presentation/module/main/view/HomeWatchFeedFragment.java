/*
 * Shows the home follow feed as a card list that registers only a StarsProvider for FansHolder
 * items, without calling the superclass registerProviders. The fragment subscribes to the default
 * EventBus when its list is set up and unsubscribes in onDestroy. A tab event naming this class
 * scrolls to the top and refreshes after a delay. It reports its own page id and card source.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fenvavex.xdtv.domain.usecase.home.FansHolder;
import tv.fenvavex.xdtv.library.model.TextHolder;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.presentation.module.card.CardListFragment;
import tv.fenvavex.xdtv.presentation.module.home.provider.StarsProvider;
import tv.fenvavex.xdtv.presentation.module.main.presenter.HomeWatchFeedPresenter;

public class HomeWatchFeedFragment extends CardListFragment<HomeWatchFeedPresenter> {

    private static final String TAG = HomeWatchFeedFragment.class.getSimpleName();


    @Override
    protected void initData() {
        presenter = new HomeWatchFeedPresenter(this);
    }

    @Override
    protected void initRecyclerView() {
        // The guard avoids a second registration, which EventBus would reject, if the list is set
        // up again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.initRecyclerView();
    }

    @Override
    protected void registerProviders() {
        adapter.register(FansHolder.class, new StarsProvider());
    }

    @Override
    public String getCardSource() {
        return "首页-关注";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The source tag is updated only when this page becomes visible.
            MainTab.sourceTag = TAG;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabEvent(TextHolder holder) {
        // Only events carrying this class's simple name trigger the scroll and the delayed
        // refresh.
        if (holder.getText().equals(TAG)) {
            scrollToTop();
            startRefreshDelayed(500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initRecyclerView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageId() {
        return "10001002";
    }

    @Override
    public boolean isAutoReport() {
        return true;
    }
}
