/*
 * Fills AddProgramActivity's two view fields by id from a root view, and unbind sets them back to
 * null. A missing id or a list view that is not a RecyclerView fails in the constructor, and
 * unbind may run once; a second call throws.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class AddProgramActivity_ViewBinding<T extends AddProgramActivity> implements Unbinder {
  protected T target;

  public AddProgramActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mVAddScript = Utils.findRequiredView(source, R.id.am, "field 'mVAddScript'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ap, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVAddScript = null;
    target.mRecyclerView = null;

    // Clearing target is what the null check above tests on a repeated unbind.
    this.target = null;
  }
}
