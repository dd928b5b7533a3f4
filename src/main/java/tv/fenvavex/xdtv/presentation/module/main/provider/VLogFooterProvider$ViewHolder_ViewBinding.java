/*
 * Finds the "more" view of the footer row by id and stores it in the holder, throwing if it is
 * absent. unbind clears the field and throws on a second call.
 */
package tv.fenvavex.xdtv.presentation.module.main.provider;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class VLogFooterProvider$ViewHolder_ViewBinding<T extends VLogFooterProvider.ViewHolder> implements Unbinder {
  protected T target;

  public VLogFooterProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mVMore = Utils.findRequiredView(source, R.id.l9, "field 'mVMore'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVMore = null;

    this.target = null;
  }
}
