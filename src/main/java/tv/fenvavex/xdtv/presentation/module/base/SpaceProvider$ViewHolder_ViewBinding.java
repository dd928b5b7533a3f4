/*
 * Butter Knife binding that looks up the required view R.id.km in the row and stores it in a
 * SpaceProvider holder's space field, then clears that field again on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class SpaceProvider$ViewHolder_ViewBinding<T extends SpaceProvider.ViewHolder> implements Unbinder {
  protected T target;

  public SpaceProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.space = Utils.findRequiredView(source, R.id.km, "field 'space'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled after the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.space = null;

    this.target = null;
  }
}
