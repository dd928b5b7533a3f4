/*
 * Card list fragment for a user's video categories, driven by UserPageVideoPresenter, that renders
 * VideoFooterData with the footer provider.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.pagevideo;

import android.os.Bundle;
import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.card.CardListFragment;

/**
 * 各类视频
 */
public class UserPageVideoFragment extends CardListFragment<UserPageVideoPresenter> {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments reach the presenter before the base class continues its setup.
        presenter.setArguments(getArguments());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Screen height minus two dimension resources and the root parent's top offset. For example,
     * 1920 px, dimensions of 100 and 50, and a top of 400 leave 1370.
     */
    public int getListHeight() {
        return DeviceInfo.getScreenHeight()
                - ResourceUtils.getDimensionPixelSize(R.dimen.c7)
                - ((View) rootView.getParent()).getTop()
                - ResourceUtils.getDimensionPixelSize(R.dimen.t6);
    }

    @Override
    protected void registerProviders() {
        // Registers only the footer binder and skips the base registrations.
        adapter.register(VideoFooterData.class, new UserPageVideosFooterProvider());
    }

    @Override
    public boolean isProviderEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        presenter = new UserPageVideoPresenter(this);
    }

    @Override
    public void scrollToTop() {
    }
}
