/*
 * Finds the rounded thumbnail, the selection mask and the name text of a filter row, and stores
 * them into the holder; unbind clears them again and may run only once.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.roundimageview.RoundImageView;

public class FilterItemProvider$ViewHolder_ViewBinding<T extends FilterItemProvider.ViewHolder> implements Unbinder {
  protected T target;

  public FilterItemProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The thumbnail must be a RoundImageView in the layout; any other type makes this lookup
    // throw.
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.vg, "field 'ivThumb'", RoundImageView.class);
    target.vChooseMask = Utils.findRequiredView(source, R.id.ve, "field 'vChooseMask'");
    target.tvName = Utils.findRequiredViewAsType(source, R.id.vf, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivThumb = null;
    target.vChooseMask = null;
    target.tvName = null;

    this.target = null;
  }
}
