package tv.fenvavex.xdtv.library.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of the given size between the items of a linear list, along its orientation. With
 * includeEdge the first and last items get it on their outer side too, plus edgeSpacing.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean includeEdge;
    private final int edgeSpacing;

    public SpacingItemDecoration(int spacing, boolean includeEdge, int edgeSpacing) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        int count = state.getItemCount();
        int before = position == 0 ? (includeEdge ? spacing + edgeSpacing : 0) : spacing;
        int after = position == count - 1 && includeEdge ? spacing + edgeSpacing : 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.left = before;
            outRect.right = after;
        } else {
            outRect.top = before;
            outRect.bottom = after;
        }
    }
}
