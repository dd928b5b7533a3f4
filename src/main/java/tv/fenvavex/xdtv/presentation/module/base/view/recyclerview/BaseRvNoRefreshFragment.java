/*
 * Sets up a vertical list on a RecyclerViewWithListener. onActivityCreated runs initRecyclerView
 * before the superclass; it installs the layout manager, an optional decoration and an adapter
 * over the lazily created Items. It then registers the EmptyModel provider, then the subclass
 * providers, then load-more wiring when isLoadMoreEnabled returns true. No pause, resume or
 * loading calls are forwarded to the presenter here.
 */
package tv.fenvavex.xdtv.presentation.module.base.view.recyclerview;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.i;
import me.drakeet.multitype.recyclerview.RecyclerViewWithListener;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseBlankFragment;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyProvider;

/**
 * Same list setup as BaseRvFragment but without a SwipeRefreshLayout. Load-more casts the
 * presenter to i.a_2.
 */
public abstract class BaseRvNoRefreshFragment<T extends BaseFragmentPresenter> extends BaseBlankFragment<T> {
    @BindView(R.id.tt)
    protected RecyclerViewWithListener mRecyclerView;
    public i adapter;
    protected Items items;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initRecyclerView();
        super.onActivityCreated(savedInstanceState);
    }

    protected void initRecyclerView() {
        mRecyclerView.setLayoutManager(getLayoutManager());

        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }

        adapter = new i(getItems());
        mRecyclerView.setAdapter(adapter);
        adapter.register(EmptyModel.class, new EmptyProvider());
        registerProviders();

        if (isLoadMoreEnabled()) {
            // Throws ClassCastException if the presenter does not implement i.a_2, since the
            // BaseFragmentPresenter bound does not guarantee it.
            adapter.a((i.a_2) presenter, mRecyclerView);
            adapter.gY(1);
            adapter.hb(3);
        }
    }

    /**
     * Lazily creates an adapter over the same Items; a later initRecyclerView replaces it with a
     * new one.
     */
    public i getAdapter() {
        if (adapter == null) {
            adapter = new i(getItems());
        }
        return adapter;
    }

    protected abstract void registerProviders();

    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Here the reversed, bottom-stacked layout follows isRefreshEnabled, which is false by
        // default, so the list runs top to bottom unless a subclass returns true.
        if (isRefreshEnabled()) {
            layoutManager.setStackFromEnd(true);
            layoutManager.setReverseLayout(true);
        }
        return layoutManager;
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    public Items getItems() {
        if (items == null) {
            items = new Items();
        }
        return items;
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean isRefreshEnabled() {
        return false;
    }
}
