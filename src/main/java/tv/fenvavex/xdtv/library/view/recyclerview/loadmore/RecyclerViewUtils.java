/*
 * Static helpers that install a vertical layout manager (linear, grid or staggered grid) whose
 * onLayoutChildren catches IndexOutOfBoundsException, logs it and returns instead of throwing.
 * Each helper replaces whatever layout manager the RecyclerView had. Other exception types still
 * propagate, and a caught exception ends that layout pass at the point where it was thrown.
 */
package tv.fenvavex.xdtv.library.view.recyclerview.loadmore;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

class RecyclerViewUtils {

    /**
     * 忽略IndexOutOfBoundsException
     *
     * @param recyclerView
     */
    public static void setLinearLayoutManager(RecyclerView recyclerView) {
        // Only the orientation and reverse flag are fixed here; the anonymous subclass overrides
        // nothing but onLayoutChildren.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("RecyclerViewUtils", "meet an IndexOutOfBoundsException in RecyclerView");
                }
            }
        });

    }

    /**
     * 忽略IndexOutOfBoundsException
     *
     * @param recyclerView
     */
    public static void setGridLayoutManager(RecyclerView recyclerView, int spanCount) {
        // spanCount is passed straight through; GridLayoutManager extends LinearLayoutManager, so
        // LinearLayoutManager.VERTICAL is the vertical constant it expects.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("RecyclerViewUtils", "meet an IndexOutOfBoundsException in RecyclerView");
                }
            }
        });

    }

    /**
     * 忽略IndexOutOfBoundsException
     *
     * @param recyclerView
     */
    public static void setStaggeredGridLayoutManager(RecyclerView recyclerView, int spanCount) {
        // Unlike the other two helpers, StaggeredGridLayoutManager takes no Context, so only
        // spanCount and orientation are given.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, LinearLayoutManager.VERTICAL) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("RecyclerViewUtils", "meet an IndexOutOfBoundsException in RecyclerView");
                }
            }
        });

    }
}
