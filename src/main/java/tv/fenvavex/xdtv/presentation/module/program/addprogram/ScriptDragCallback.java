/*
 * Restricts dragging in a script list: ScriptAddProvider's add row and ScriptShotProvider rows
 * marked as transitions get no movement flags and refuse drops onto them, while other holders fall
 * back to DragCallback's rules.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.support.v7.widget.RecyclerView;

import tv.fenvavex.xdtv.presentation.module.edit.DragCallback;
import tv.fenvavex.xdtv.presentation.module.program.provider.ScriptShotProvider;

public class ScriptDragCallback extends DragCallback {

	public ScriptDragCallback(DragListener listener) {
		super(listener);
	}

	@Override public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		if (viewHolder instanceof ScriptAddProvider.ScriptAddViewHolder) {
			// Zero flags means ItemTouchHelper never starts a drag or swipe for this row.
			return 0;
		}
		if (viewHolder instanceof ScriptShotProvider.ViewHolder) {
			ScriptShotProvider.ViewHolder holder = (ScriptShotProvider.ViewHolder) viewHolder;
			if (holder.isTransition()) {
				return 0;
			}
		}
		return super.getMovementFlags(recyclerView, viewHolder);
	}

	@Override public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
		if (target instanceof ScriptAddProvider.ScriptAddViewHolder) {
			// Rejecting these targets keeps dragged rows from swapping with the fixed rows.
			return false;
		}
		if (target instanceof ScriptShotProvider.ViewHolder) {
			ScriptShotProvider.ViewHolder holder = (ScriptShotProvider.ViewHolder) target;
			if (holder.isTransition()) {
				return false;
			}
		}
		return super.canDropOver(recyclerView, current, target);
	}
}
