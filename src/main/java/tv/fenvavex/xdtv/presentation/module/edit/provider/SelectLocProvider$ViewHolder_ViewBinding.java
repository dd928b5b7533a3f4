/*
 * Binds SelectLocProvider.ViewHolder's single TextView field from the inflated row and releases it
 * in unbind. A missing or mistyped view fails at construction rather than at first use.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class SelectLocProvider$ViewHolder_ViewBinding<T extends SelectLocProvider.ViewHolder> implements Unbinder {
  protected T target;

  public SelectLocProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.ka, "field 'mTvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the field means the holder no longer references the row's view.
    target.mTvContent = null;

    this.target = null;
  }
}
