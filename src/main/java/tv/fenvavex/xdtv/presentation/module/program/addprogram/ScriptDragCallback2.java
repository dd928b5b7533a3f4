/*
 * Drag callback for script rows. Both overrides only call the DragCallback versions, so selection
 * and release behave exactly as in DragCallback with the given listener.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.support.v7.widget.RecyclerView;

import tv.fenvavex.xdtv.presentation.module.edit.DragCallback;

public class ScriptDragCallback2 extends DragCallback {

  public ScriptDragCallback2(DragListener dragListener) {
    super(dragListener);
  }

  @Override public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int state) {
    super.onSelectedChanged(viewHolder, state);
  }

  @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
  }
}
