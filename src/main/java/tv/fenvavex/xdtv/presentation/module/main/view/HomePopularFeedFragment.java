/*
 * Shows the Popular tab's feed list. Its own pull-to-refresh is off. Refreshing comes from an
 * outer SwipeRefreshLayout that the parent passes to setSwipeRefreshLayout, which makes the
 * presenter that layout's refresh listener. The fragment subscribes to the default EventBus when
 * its list is set up and unsubscribes in onDestroy. A tab event naming HomePopularFragment makes
 * it expand the parent, scroll to the top and refresh. loadSuccess passes load completion to an
 * optional listener set by the parent.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.support.v4.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fenvavex.xdtv.library.model.TextHolder;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.presentation.module.card.CardListFragment;
import tv.fenvavex.xdtv.presentation.module.main.presenter.HomePopularFeedPresenter;

/**
 * 首页热门Feed列表Fragment
 */
public class HomePopularFeedFragment extends CardListFragment<HomePopularFeedPresenter> {

    private static final String TAG = HomePopularFeedFragment.class.getSimpleName();
    /**
     * Optional; loadSuccess does nothing while this is null.
     */
    private LoadSuccessListener loadSuccessListener;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public boolean isRefreshEnabled() {
        // Returning false keeps the list's own refresh off, so the outer layout is the only
        // refresh gesture.
        return false;
    }

    @Override
    protected void initData() {
        presenter = new HomePopularFeedPresenter(this);
    }

    @Override
    protected void initRecyclerView() {
        // The layout may not have been handed in yet; setSwipeRefreshLayout sets the same
        // listener, so either order wires it.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(presenter);
        }
        // The check keeps a second list setup from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.initRecyclerView();
    }


    @Override
    protected void registerProviders() {
        super.registerProviders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The tag is written only when the page becomes visible.
            MainTab.sourceTag = TAG;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabEvent(TextHolder holder) {
        // Only events for the Popular tab (HomePopularFragment, which holds this list) apply here:
        // the tab goes to its top and reloads, as a pull would; events for other tabs are ignored.
        if (holder.getText().equals(HomePopularFragment.class.getSimpleName())) {
            ((HomePopularFragment) getParentFragment()).scrollToTop();
            // Calling setRefreshing does not fire the refresh listener, so the presenter is called
            // directly. This needs setSwipeRefreshLayout to have been called first.
            swipeRefreshLayout.setRefreshing(true);
            presenter.onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initRecyclerView, so events stop once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageId() {
        // Returns the same page id as HomePopularFragment.
        return "10001001";
    }

    @Override
    public boolean isAutoReport() {
        return true;
    }

    public void setLoadSuccessListener(LoadSuccessListener loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
    }

    public void loadSuccess() {
        if (loadSuccessListener != null) {
            loadSuccessListener.loadSuccess();
        }
    }

    public interface LoadSuccessListener {
        void loadSuccess();
    }


    //监听下拉刷新swipeRefreshLayout
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        // Whatever presenter exists at call time becomes the listener, so initData must already
        // have run.
        this.swipeRefreshLayout.setOnRefreshListener(presenter);
    }

}
