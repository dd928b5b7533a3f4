/*
 * Base list fragment that sets up its bound RecyclerView and SwipeRefreshLayout when the activity
 * is created. It builds the adapter over a lazily created Items list and registers the empty-state
 * provider before the subclass's providers. It then hooks pull-to-refresh and load-more to the
 * presenter. After that, the presenter's data reaches the list through the notify, loading and
 * load-more methods, and the fragment forwards pause and resume to it. Subclasses change the list
 * through the overridable is*Enabled, isStackFromEnd, createItemDecoration and getLayoutManager
 * methods.
 */
package tv.fenvavex.xdtv.presentation.module.base.view.recyclerview;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.i;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseBlankFragment;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyProvider;
import tv.fenvavex.xdtv.presentation.module.tutorial.view.NetworkRetryView;

public abstract class BaseRvFragment<T extends RvPresenter> extends BaseBlankFragment<T> {
    @BindView(R.id.tt)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.tu)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    public i adapter;
    protected Items items;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super.onActivityCreated so the adapter, providers and listeners already
        // exist for anything the superclass starts; both view fields must already be bound by
        // BaseRvFragment_ViewBinding.
        initRecyclerView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hm;
    }

    protected void initRecyclerView() {
        mRecyclerView.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }
        adapter = new i(getItems());
        mRecyclerView.setAdapter(adapter);
        // EmptyModel is registered before registerProviders, so subclass item types are added
        // after it.
        adapter.register(EmptyModel.class, new EmptyProvider());
        registerProviders();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.ap);
        mSwipeRefreshLayout.setEnabled(isRefreshEnabled());
        // The presenter must implement SwipeRefreshLayout.OnRefreshListener, otherwise this cast
        // throws ClassCastException; the same holds for i.a_2 below when load-more is enabled.
        mSwipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) presenter);

        if (isLoadMoreEnabled()) {
            adapter.a((i.a_2) presenter, mRecyclerView);
            adapter.gY(1);
            adapter.hb(3);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * Creates an adapter over the shared Items if none exists yet; initRecyclerView always builds
     * a new one, so an instance obtained here earlier is not the one attached to the list.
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
        // Stack-from-end with reverse layout draws position 0 at the bottom: items [A, B, C] show
        // top to bottom as C, B, A.
        if (isStackFromEnd()) {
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

    @Override
    public void setLoading(boolean loading) {
        // The binding's unbind nulls the view fields, so calls after the view is gone are ignored
        // here.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(loading);
        }
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyItemInsertedAt(int pos) {
        adapter.notifyItemInserted(pos);
    }

    public void notifyItemRangeChanged(int start, int count) {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(start, count);
        }
    }

    public void notifyItemRemovedAt(int pos) {
        adapter.notifyItemRemoved(pos);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        adapter.bF(enabled);
    }

    public void setLoadMoreVisible(boolean visible) {
        if (adapter != null){
            adapter.bG(visible);
        }
    }

    public void onLoadMoreComplete() {
        adapter.FO();
    }

    public void setupEmptyView() {
        NetworkRetryView networkRetryView = new NetworkRetryView(getContext());
        networkRetryView.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.refresh();
            }
        });
        adapter.setEmptyView(networkRetryView);
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    public boolean isStackFromEnd() {
        return false;
    }

    public void notifyLoadMoreFailed() {
        if (adapter != null) {
            adapter.FN();
        }
    }

    public void onErrorMessage(String message) {

    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * The spinner is switched on through the layout's message queue, while presenter.loadData is
     * scheduled separately; with delayMs 500 the loading call is posted to run 500 ms later.
     */
    public void startRefreshDelayed(int delayMs) {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadData();
            }
        }, delayMs);
    }
}
