/*
 * Binds the clip row holder's thumbnail image and mask view to views in the row, and nulls them
 * again on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ClipProvider$ViewHolder_ViewBinding<T extends ClipProvider.ViewHolder> implements Unbinder {
  protected T target;

  public ClipProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.k1, "field 'ivThumb'", ImageView.class);
    // The mask is looked up as a plain View, so any view type in the layout satisfies it.
    target.vMask = Utils.findRequiredView(source, R.id.k2, "field 'vMask'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivThumb = null;
    target.vMask = null;

    this.target = null;
  }
}
