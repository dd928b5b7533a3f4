// Stand-in for the load-more MultiTypeAdapter (short name `i`) that the app's list screens use; no served
// MultiType release has one. A small working replacement: a MultiTypeAdapter that watches its RecyclerView
// and asks its listener for the next page when the list is scrolled near its end.
package me.drakeet.multitype;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.List;

public class i extends MultiTypeAdapter {

    /** Load-more listener: FS() is called when the next page should be loaded. */
    public interface a_2 {
        void FS();
    }

    private a_2 listener;
    private boolean loadMoreEnabled = true;
    private boolean footerVisible = true;
    private boolean loading;
    private int minItems = 1;
    private int threshold = 3;
    private View emptyView;
    private Object data;

    public i(List<?> items) {
        super(items);
    }

    /** Sets the load-more listener and starts watching the list's scrolling. */
    public void a(a_2 loadMoreListener, RecyclerView recyclerView) {
        this.listener = loadMoreListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 || dx > 0) {
                    checkLoadMore(rv);
                }
            }
        });
    }

    /** Least number of items the list must hold before load-more fires. */
    public void gY(int count) {
        this.minItems = count;
    }

    /** Load more when the last visible item is within this many items of the end. */
    public void hb(int count) {
        this.threshold = count;
    }

    public void bF(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (!enabled) loading = false;
    }

    /** This replacement draws no footer row, so the footer's visibility is only kept. */
    public void bG(boolean visible) {
        this.footerVisible = visible;
    }

    /** The page asked for has arrived. */
    public void FO() {
        loading = false;
    }

    /** The page asked for failed; the next scroll to the end asks again. */
    public void FN() {
        loading = false;
    }

    /** Kept for the list; this replacement does not draw it. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /** A data object the list's screen hands its rows' binders (e.g. the video of a comment list). */
    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    private void checkLoadMore(RecyclerView rv) {
        if (listener == null || !loadMoreEnabled || loading) return;
        int count = getItemCount();
        if (count < minItems) return;
        int last = lastVisible(rv.getLayoutManager());
        if (last >= 0 && last >= count - 1 - threshold) {
            loading = true;
            listener.FS();
        }
    }

    private static int lastVisible(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int max = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) max = Math.max(max, p);
            return max;
        }
        return -1;
    }
}
