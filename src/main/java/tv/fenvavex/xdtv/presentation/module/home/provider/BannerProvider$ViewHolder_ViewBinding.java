/*
 * Binding helper that looks up the banner row's auto-scroll view by id and assigns it to the
 * holder; unbind reverses this once.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.AutoScrollView.AutoScrollView;

public class BannerProvider$ViewHolder_ViewBinding<T extends BannerProvider.ViewHolder> implements Unbinder {
  protected T target;

  public BannerProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.autoScrollView = Utils.findRequiredViewAsType(source, R.id.ha, "field 'autoScrollView'", AutoScrollView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because target was cleared to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.autoScrollView = null;

    // Dropping the target reference stops this binding from keeping the holder alive.
    this.target = null;
  }
}
