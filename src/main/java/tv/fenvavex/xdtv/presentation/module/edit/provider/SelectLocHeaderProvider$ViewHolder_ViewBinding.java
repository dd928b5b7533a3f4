/*
 * Wires SelectLocHeaderProvider.ViewHolder's content TextView from an inflated row and clears it
 * on unbind. Construction fails fast if the row lacks that view or it is not a TextView.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class SelectLocHeaderProvider$ViewHolder_ViewBinding<T extends SelectLocHeaderProvider.ViewHolder> implements Unbinder {
  protected T target;

  public SelectLocHeaderProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.ka, "field 'mTvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvContent = null;

    this.target = null;
  }
}
