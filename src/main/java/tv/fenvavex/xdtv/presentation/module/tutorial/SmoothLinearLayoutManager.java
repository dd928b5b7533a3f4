/*
 * Replaces the list's smooth scroll with a scroller that centres the target item instead of
 * aligning it to an edge. Each smoothScrollToPosition call builds a fresh LinearScrollHelper from
 * the context and list held by the helper passed in, because a smooth scroller runs toward one
 * target per start.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scroll is done by the given helper, which brings the target
 * item to the middle of the list.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {
    private final LinearScrollHelper scrollHelper;

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout, LinearScrollHelper scrollHelper) {
        super(context, orientation, reverseLayout);
        this.scrollHelper = scrollHelper;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Negative positions are ignored rather than scrolled to.
        if (position < 0) {
            return;
        }
        LinearScrollHelper scroller = new LinearScrollHelper(scrollHelper.context, scrollHelper.recyclerView);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public static class LinearScrollHelper extends LinearSmoothScroller {
        private final Context context;
        private final RecyclerView recyclerView;

        public LinearScrollHelper(Context context, RecyclerView recyclerView) {
            super(context);
            this.context = context;
            this.recyclerView = recyclerView;
        }

        /**
         * The result is the box centre minus the view centre. With a list box of 0..1000 and an
         * item at 100..300 it is 500 - 200 = 300, which moves the item to the middle.
         * snapPreference plays no part.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Centres the item in the list.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
