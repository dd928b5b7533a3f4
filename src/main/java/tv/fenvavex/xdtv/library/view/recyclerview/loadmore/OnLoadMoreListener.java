/*
 * Single-method, no-argument load-more callback, separate from RefreshLayout's nested interface.
 */
package tv.fenvavex.xdtv.library.view.recyclerview.loadmore;

/**
 * 加载更多
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
