/*
 * Settings screen on BaseRvFragment listing SettingsModel rows through SettingsProvider, with
 * swipe refresh and load-more both off.
 */
package tv.fenvavex.xdtv.presentation.module.settings.more;

import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.settings.more.model.SettingsModel;

public class SettingsFragment extends BaseRvFragment<SettingsPresenter>{

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Top and bottom padding are cleared; left and right are kept.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), 0,
                mRecyclerView.getPaddingRight(), 0);
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void initData() {
        // registerProviders hands on this presenter, so it must be set before providers are
        // registered.
        presenter = new SettingsPresenter(this);
    }

    @Override
    protected void registerProviders() {
        // The presenter receives clicks on every non-watermark row.
        adapter.register(SettingsModel.class, new SettingsProvider(presenter));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }
}
