package tv.fenvavex.xdtv.library.view.recyclerview;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid with the given column count. With includeEdge the outer
 * edges get the gap too; with includeVertical the rows are spaced as well as the columns.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;
    private final boolean includeEdge;
    private final boolean includeVertical;

    /** A 2dp gap. */
    public GridSpacingDecoration(int spanCount) {
        this((int) (2 * Resources.getSystem().getDisplayMetrics().density), spanCount);
    }

    public GridSpacingDecoration(int spacing, int spanCount) {
        this(spacing, spanCount, false, true);
    }

    public GridSpacingDecoration(int spacing, int spanCount, boolean includeEdge, boolean includeVertical) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
        this.includeVertical = includeVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (includeVertical) {
                if (position < spanCount) outRect.top = spacing;
                outRect.bottom = spacing;
            }
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (includeVertical && position >= spanCount) outRect.top = spacing;
        }
    }
}
