/*
 * Base fragment that builds a pull-to-refresh card list, creates its presenter on the first resume
 * and relays lifecycle calls to it. Subclasses supply the adapter and the presenter, and may
 * change the layout and the list setup through overridable hooks called in onCreateView. The
 * presenter's first data goes straight into the adapter through setData, and later refreshes are
 * asked of the same presenter. Most other lifecycle overrides only log.
 */
package tv.fenvavex.xdtv.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DebouncedClickListener;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.library.util.NetworkUtil;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.mvp.list.card.CardAdapter;
import tv.fenvavex.xdtv.mvp.presenter.BasePresenter;
import tv.fenvavex.xdtv.mvp.presenter.PresenterView;
import tv.fenvavex.xdtv.mvp.view.CommonPageStateView;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseFragmentV2;

public abstract class BaseRecyclerViewFragment<T extends BasePresenter> extends BaseFragmentV2 implements PresenterView<T> {

    protected CardAdapter adapter;
    protected PullToRefreshLayout refreshLayout;
    protected PullToRefreshRecyclerView recyclerRefreshView;

    private View rootView;
    private T presenter;

    /**
     * 子类用这个方法来插入其他的layout
     *
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info("blf", "onCreateView: " + getClass().getSimpleName());

        // The layout must contain a PullToRefreshLayout with id ti, which the next line casts.
        rootView = inflater.inflate(getLayoutId(), container, false);

        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ti);
        recyclerRefreshView = refreshLayout.getPullToRefreshRecyclerView();


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerRefreshView.setLayoutManager(linearLayoutManager);
        // createAdapter runs before setupRecyclerView and setListeners, so both hooks can rely on
        // adapter being set.
        adapter = createAdapter();

        recyclerRefreshView.setAdapter(adapter);
        recyclerRefreshView.setAutoLoading(true);
        // Auto-loading and swipe refresh are set before subclass setup, so setupRecyclerView can
        // override either one.
        recyclerRefreshView.setPullToRefreshEnabled(true);

        setupRecyclerView(recyclerRefreshView);

        setListeners();

        // The first page state depends only on the network: loading with a connection, error
        // without one.
        if (NetworkUtil.isNetworkAvailable()) {
            refreshLayout.setState(CommonPageStateView.PAGE_STATE_LOADING);
        } else {
            refreshLayout.setState(CommonPageStateView.PAGE_STATE_ERROR);
        }

        return rootView;
    }


    protected void setListeners() {

        recyclerRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network, a refresh only shows a toast and the presenter is not asked.
                if (NetworkUtil.isNetworkAvailable()) {
                    // getPresenter creates the presenter if onActive has not run yet.
                    getPresenter().refreshData();
                } else {
                    ToastUtils.showErrorText(
                            getString(R.string.eg));
                }
            }
        });

        refreshLayout.setRetryClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ToastUtils.showErrorText("retry is working");
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.c5;
    }

    /**
     * Empty by default; subclasses adjust the list here after its layout manager and adapter are
     * set.
     */
    protected void setupRecyclerView(PullToRefreshRecyclerView recyclerRefreshView) {

    }

    /**
     * 实例化一个 Adapter
     *
     * @return CardAdapter
     */
    protected abstract CardAdapter createAdapter();


    /**
     * 实例化一个 Presenter
     *
     * @return BasePresenter
     */
    public abstract T createPresenter();

    public T getPresenter() {
        // Lazy creation, shared with onActive, which also checks presenter for null.
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setData(List data) {
        // If this is called before onCreateView, adapter is null and the data is dropped.
        if (adapter != null) {
            adapter.setData(data);
        }
        notifyDataChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("blf", "onResume: is working " + getClass().getSimpleName());

        // onActive comes before presenter.onResume, so on the first resume the presenter gets
        // onStart and loadData before onResume.
        onActive();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.info("blf", "onPause: is working " + getClass().getSimpleName());

        // Every lifecycle relay skips a presenter that was never created.
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.info("blf", "onStop: " + getClass().getSimpleName());


        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info("blf", "onDestroy: " + getClass().getSimpleName());


        if (presenter != null) {
            presenter.detach();
            presenter.cancelRequests();
        }
    }

    protected void onActive() {
        Logger2.info("blf", "onActive: is working " + getClass().getSimpleName());

        // This runs on every resume but sets up only once; a presenter already made by
        // getPresenter, for example through a refresh, skips onStart, loadData and the first
        // setData.
        if (presenter == null) {
            presenter = createPresenter();
            presenter.onStart();
            presenter.loadData();
            // getData is read right after loadData returns, so only data that loadData has
            // produced by then reaches the adapter.
            setData(presenter.getData());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger2.info("blf", "onAttach: " + getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.info("blf", "onViewCreated: " + getClass().getSimpleName());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger2.info("blf", "onActivityCreated: " + getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.info("blf", "onStart: " + getClass().getSimpleName());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.info("blf", "onDestroyView: " + getClass().getSimpleName());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.info("blf", "onDetach: " + getClass().getSimpleName());

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.info("blf", "onHiddenChanged: " + getClass().getSimpleName() + " hidden: " + hidden);
    }
}
