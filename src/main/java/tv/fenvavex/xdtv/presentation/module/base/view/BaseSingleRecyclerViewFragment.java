/*
 * Fragment base that shows one vertical list in a RefreshLayout. After the activity is created, it
 * attaches a MultiTypeAdapter over the lazily created items and calls initContent. setLoading
 * drives the refresh spinner instead of the activity's progress indicator.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.refreshLayout.RefreshLayout;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;

public abstract class BaseSingleRecyclerViewFragment<T extends BaseFragmentPresenter> extends BaseBlankFragment<T> {

    @BindView(R.id.tt)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.tu)
    protected RefreshLayout mRl;

    protected MultiTypeAdapter adapter;
    protected Items items;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views and after the presenter has received its
        // arguments.
        setupRecyclerView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hk;
    }

    protected void setupRecyclerView() {
        mRl.setEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new MultiTypeAdapter(getItems());
        mRecyclerView.setAdapter(adapter);

        initContent();
    }

    /**
     * Created on first use, so a subclass can fill items before the adapter exists; the adapter
     * then shares this same list.
     */
    public Items getItems() {
        if(items == null) {
            items = new Items();
        }
        return items;
    }

    protected abstract void initContent();

    @Override
    public void setLoading(boolean isLoading) {
        if (mRl != null) {
            mRl.setRefreshing(isLoading);
        }
    }
}
