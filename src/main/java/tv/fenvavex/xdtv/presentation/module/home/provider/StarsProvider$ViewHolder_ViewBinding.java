/*
 * Binding helper that finds the nested RecyclerView in the stars row by id and assigns it to the
 * holder. Unbind releases it, and a second call throws.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class StarsProvider$ViewHolder_ViewBinding<T extends StarsProvider.ViewHolder> implements Unbinder {
  protected T target;

  public StarsProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // This must succeed before the holder's constructor body uses recyclerView, because that body
    // configures it right away.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.tt, "field 'recyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
