/*
 * SwipeRefreshLayout that also raises load-more requests. On first layout it finds the first
 * RecyclerView child and attaches a scroll listener. Touch dispatch records the pull start and the
 * latest Y. A touch move and a scroll-state change both run the same check, which calls loadMore
 * when the pull is upward, the list end is showing and no load is pending. The caller ends a load
 * with setLoading(false), which clears the recorded touch points.
 */
package tv.fenvavex.xdtv.library.view.refreshLayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import tv.fenvavex.xdtv.R;

/**
 * Adds load-more to pull-to-refresh when a child is a RecyclerView whose last item is
 * reached after an upward pull.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private float downY;
    private float upY;

    /**
     * Found once in onLayout; while it is null, shouldLoadMore always returns false.
     */
    private RecyclerView mRv;
    /**
     * Set true by loadMore before the callback, so further move events in the same pull do not
     * call the listener again until setLoading(false).
     */
    private boolean mIsLoading;

    private RefreshScrollListener scrollListener;
    private OnLoadMoreListener loadMoreListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scrollListener = new RefreshScrollListener();
        setColorSchemeResources(R.color.ao, R.color.d3, R.color.e2);
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // init mRv.
        if (mRv == null && getChildCount() > 0) {
            // Only the first RecyclerView child is used, and the search is skipped on later
            // layouts once one has been found.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof RecyclerView) {
                    mRv = (RecyclerView) getChildAt(i);
                    mRv.addOnScrollListener(scrollListener);
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                break;
            // upY also follows the pointer during a move, so the pull direction uses the current
            // point.
            case MotionEvent.ACTION_MOVE:
                upY = ev.getY();
                if (shouldLoadMore()) {
                    this.loadMore();
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets the flag without resetting the touch points, unlike setLoading.
     */
    public void setOnLoadMore(boolean isLoading) {
        mIsLoading = isLoading;
    }

    private boolean shouldLoadMore() {
        // Example: down at y 300 and latest touch point at y 250 gives 50, which is at least 20.
        boolean isUpPull = (downY - upY) >= 20;

        boolean stopScroll = false;
        if (mRv != null && mRv.getAdapter() != null) {
            // GridLayoutManager extends LinearLayoutManager, so grids take this branch; an empty
            // adapter gives -1 on both sides and counts as the end.
            if (mRv.getLayoutManager() instanceof LinearLayoutManager) {
                int lastItem = ((LinearLayoutManager) mRv.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                stopScroll = (lastItem == (mRv.getAdapter().getItemCount() - 1));

            } else if (mRv.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Staggered grids use the last partly visible item in each span, and reaching the
                // end in any one span is enough.
                int[] lastPositions = ((StaggeredGridLayoutManager) mRv.getLayoutManager()).findLastVisibleItemPositions(null);
                for (int lastPosition : lastPositions) {
                    stopScroll = ((lastPosition) == mRv.getAdapter().getItemCount() - 1);
                    if (stopScroll) {
                        break;
                    }

                }
            }

        }

        // Equivalent to isUpPull && stopScroll && !mIsLoading.
        return !(!isUpPull || !stopScroll || mIsLoading);
    }

    private void loadMore() {
        // Without a listener the loading flag is left unchanged.
        if (loadMoreListener != null) {
            setLoading(true);
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
        // reset the touch positions.
        if (!mIsLoading) {
            downY = 0;
            upY = 0;
        }

    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    private class RefreshScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Runs the check on every scroll state change, for example when a fling settles, using the
         * Y values from the last touch.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // check load more.
            if (shouldLoadMore()) {
                loadMore();
            }
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }
}
