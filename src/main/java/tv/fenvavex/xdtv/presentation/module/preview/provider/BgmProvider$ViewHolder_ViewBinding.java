/*
 * Binds the background-music row holder's name label, status icon and length label to views in the
 * row, and releases them in unbind.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class BgmProvider$ViewHolder_ViewBinding<T extends BgmProvider.ViewHolder> implements Unbinder {
  protected T target;

  public BgmProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view has the wrong
    // type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.in, "field 'tvName'", TextView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.io, "field 'ivStatus'", ImageView.class);
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.im, "field 'tvLength'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so the binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.ivStatus = null;
    target.tvLength = null;

    this.target = null;
  }
}
