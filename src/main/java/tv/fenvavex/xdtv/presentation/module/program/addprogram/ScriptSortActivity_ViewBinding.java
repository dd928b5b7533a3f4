/*
 * Fills ScriptSortActivity's mToolbar and mRecyclerView from the source view and nulls both on
 * unbind.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class ScriptSortActivity_ViewBinding<T extends ScriptSortActivity> implements Unbinder {
  protected T target;

  public ScriptSortActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups throw IllegalStateException if a view is absent or of another class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.yq, "field 'mToolbar'", CustomToolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.yo, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is cleared at the end, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
