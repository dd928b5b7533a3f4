/*
 * Copies ChooseScriptActivity's toolbar, title, description and list views out of a source view
 * into the activity's fields, and nulls them again on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class ChooseScriptActivity_ViewBinding<T extends ChooseScriptActivity> implements Unbinder {
  protected T target;

  public ChooseScriptActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent from source or the view is not
    // of the stated class, so the layout must hold all four.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.fb, "field 'mToolbar'", CustomToolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.fa, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.f9, "field 'mTvDesc'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.f_, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works once; target is cleared at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
