/*
 * Activity base that shows a vertical list with pull-to-refresh under the toolbar. onCreate builds
 * a MultiTypeAdapter over a fresh Items list, lets the subclass register content through
 * initContent, and then wires the swipe gesture to the presenter.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.presenter.RefreshPresenter;

public abstract class BaseRecyclerViewWithToolbarActivity<T extends RefreshPresenter> extends ToolbarBaseActivity<T> {

    @BindView(R.id.tt)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.tu)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected Items items;
    protected MultiTypeAdapter adapter;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.hk;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupRecyclerView dereferences the @BindView fields, so they must already be bound when
        // super.onCreate returns.
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRecyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so subclasses can register item types on adapter and
        // fill items here.
        initContent();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.ap);
        mSwipeRefreshLayout.setEnabled(true);
        // A non-null presenter that is not a SwipeRefreshLayout.OnRefreshListener throws
        // ClassCastException here.
        mSwipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) presenter);
    }

    protected abstract void initContent();

}
