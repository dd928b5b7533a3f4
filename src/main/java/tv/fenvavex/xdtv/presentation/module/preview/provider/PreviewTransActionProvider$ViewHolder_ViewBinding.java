/*
 * Binds the transition-action holder's icon and name label to views in its row, and clears both on
 * unbind.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class PreviewTransActionProvider$ViewHolder_ViewBinding<T extends PreviewTransActionProvider.ViewHolder> implements Unbinder {
  protected T target;

  public PreviewTransActionProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each view is required: a missing id or a wrong type throws, with the quoted field name in
    // the message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.k4, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.k5, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon = null;
    target.tvName = null;

    this.target = null;
  }
}
