/*
 * Adapts RecyclerView's ItemTouchHelper for long-press reordering. It reports the start of a drag
 * and each move to a DragListener. While an item is held it scales up to 1.15, and on release it
 * scales back to 1.0. Swipe flags are zero, so items cannot be swiped away and onSwiped has
 * nothing to do.
 */
package tv.fenvavex.xdtv.presentation.module.edit;

import android.animation.ValueAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class DragCallback extends ItemTouchHelper.Callback {
    /**
     * When true, no item may be dropped onto the last adapter position.
     */
    private boolean lastItemFixed;
    private DragListener listener;

    public interface DragListener {
        void onDragStart();

        /**
         * Called once per step with adapter positions. The listener must move the data and notify
         * the adapter itself, because onMove tells ItemTouchHelper that the move already happened.
         */
        void onItemMove(int fromPosition, int toPosition);
    }

    public DragCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if ((manager instanceof GridLayoutManager) || (manager instanceof StaggeredGridLayoutManager)) {
            // Grids drag in all four directions. Any other layout manager allows only UP | DOWN.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false rejects the last position as a target, so the listener is not called and
        // the item stays where it was.
        if (this.lastItemFixed && target.getAdapterPosition() == recyclerView.getLayoutManager().getItemCount() - 1) {
            return false;
        }
        if (this.listener != null) {
            // A null listener still returns true, so ItemTouchHelper treats the move as done even
            // though nothing moved the data.
            this.listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Swipe and idle states get no animation.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            if (this.listener != null) {
                this.listener.onDragStart();
            }
            final View itemView = viewHolder.itemView;
            // Grows the item from 1.0 to 1.15 over 200 ms. clearView runs the same animation in
            // reverse.
            ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 1.15f);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float s = ((Float) animation.getAnimatedValue()).floatValue();
                    itemView.setScaleX(s);
                    itemView.setScaleY(s);
                }
            });
            anim.setDuration(200);
            anim.start();
        }
        // The base call runs after the animation starts, keeping ItemTouchHelper's own selection
        // handling.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the drag is released, so the scale returns to 1.0 even if no move was
        // accepted.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder.itemView != null) {
            final View itemView = viewHolder.itemView;
            ValueAnimator anim = ValueAnimator.ofFloat(1.15f, 1.0f);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float s = ((Float) animation.getAnimatedValue()).floatValue();
                    itemView.setScaleX(s);
                    itemView.setScaleY(s);
                }
            });
            anim.setDuration(200);
            anim.start();
        }
    }
}
