/*
 * Shows a single-page list of Bgm items for the tag id given to newInstance, with BgmListPresenter
 * loading the data and BgmProvider rendering each row.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.os.Bundle;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Bgm;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.preview.music.BgmListPresenter;
import tv.fenvavex.xdtv.presentation.module.preview.provider.BgmProvider;

public class BgmListFragment extends BaseRvFragment<BgmListPresenter> {

    /**
     * The tag id is stored in the fragment arguments under the key tagId, which keeps it across
     * fragment recreation.
     */
    public static BgmListFragment newInstance(String tagId) {
        BgmListFragment fragment = new BgmListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Disables swipe-to-refresh, removes padding and then starts loading; this relies on
     * presenter, which initData creates.
     */
    @Override protected void initRecyclerView() {
        super.initRecyclerView();
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.setPadding(0, 0, 0, 0);
        mRecyclerView.setBackgroundResource(R.color.cg);
        presenter.loadData();
    }

    /**
     * updateItem redraws one row, while refreshList redraws every row.
     */
    public void updateItem(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override protected void registerProviders() {
        adapter.register(Bgm.class, new BgmProvider(presenter));
    }

    /**
     * Cancels the presenter's pending request after the base class teardown.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        presenter.cancelRequest();
    }

    @Override protected void initData() {
        presenter = new BgmListPresenter(this);
    }

    @Override public boolean isLoadMoreEnabled() {
        return false;
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }
}
