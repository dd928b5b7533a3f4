/*
 * Sets each cell's offsets from its adapter position, with the column taken as position modulo
 * spanCount. Outer columns get edgeSpacing on their outer side and half of spacing inside, so two
 * neighbours add up to spacing; e.g. spanCount 3, spacing 10, edgeSpacing 16 gives column 0 left
 * 16 right 5, column 1 5 and 5, column 2 5 and 16.
 */
package tv.fenvavex.xdtv.library.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid gaps: spacing between neighbouring cells, edgeSpacing on the left and right of the grid
 * and bottomSpacing under every row.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final int edgeSpacing;
    private final int bottomSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, int edgeSpacing, int bottomSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is being removed has no adapter position and keeps zero offsets.
        if (position < 0) return;
        int column = position % spanCount;
        outRect.left = column == 0 ? edgeSpacing : spacing / 2;
        outRect.right = column == spanCount - 1 ? edgeSpacing : spacing / 2;
        outRect.bottom = bottomSpacing;
    }
}
