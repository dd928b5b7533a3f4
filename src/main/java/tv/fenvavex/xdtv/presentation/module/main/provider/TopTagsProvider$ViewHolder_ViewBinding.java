/*
 * Finds the nested RecyclerView of the top-tags row by id and assigns it to the holder. It throws
 * if the view is absent or is not a RecyclerView. unbind clears it and throws if called twice.
 */
package tv.fenvavex.xdtv.presentation.module.main.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class TopTagsProvider$ViewHolder_ViewBinding<T extends TopTagsProvider.ViewHolder> implements Unbinder {
  protected T target;

  public TopTagsProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.u_, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
