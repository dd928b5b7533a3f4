/*
 * Finds the thumbnail, the duration text and the three line and mask views of a clip row, and
 * stores them into the holder's fields; unbind sets them back to null. The constructor has to run
 * before the holder's bind.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ClipProvider$ViewHolder_ViewBinding<T extends ClipProvider.ViewHolder> implements Unbinder {
  protected T target;

  public ClipProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws at this point, so the row layout must contain all
    // five ids.
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.jh, "field 'ivThumb'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.jd, "field 'tvDuration'", TextView.class);
    target.vLine = Utils.findRequiredView(source, R.id.je, "field 'vLine'");
    target.vMask = Utils.findRequiredView(source, R.id.jg, "field 'vMask'");
    target.vLineSelected = Utils.findRequiredView(source, R.id.jf, "field 'vLineSelected'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivThumb = null;
    target.tvDuration = null;
    target.vLine = null;
    target.vMask = null;
    target.vLineSelected = null;

    this.target = null;
  }
}
