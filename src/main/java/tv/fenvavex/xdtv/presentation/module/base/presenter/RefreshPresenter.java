/*
 * Activity presenter that also serves as a swipe-refresh listener: each pull sets refreshRequested
 * and then calls the subclass's loadData.
 */
package tv.fenvavex.xdtv.presentation.module.base.presenter;

import android.support.v4.widget.SwipeRefreshLayout;

import tv.fenvavex.xdtv.presentation.module.base.view.BaseRecyclerViewWithToolbarActivity;

public abstract class RefreshPresenter<T extends BaseRecyclerViewWithToolbarActivity> extends ContentPresenter<T> implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set true on every pull; nothing in this class clears it.
     */
    protected boolean refreshRequested;

    public RefreshPresenter(T view) {
        super(view);
    }

    @Override
    public void onRefresh() {
        refreshRequested = true;
        loadData();
    }

    public abstract void loadData();
}
