/*
 * Binding helper that wires the star holder's avatar, name text and badge image from the row by
 * id. Unbind nulls all of them and then drops the holder reference.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class StarProvider$ViewHolder_ViewBinding<T extends StarProvider.ViewHolder> implements Unbinder {
  protected T target;

  public StarProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.hu, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.a0c, "field 'textView'", TextView.class);
    // The badge view is required like the other two, so a layout without this id fails binding at
    // holder creation.
    target.vImageView = Utils.findRequiredViewAsType(source, R.id.a3q, "field 'vImageView'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.textView = null;
    target.vImageView = null;

    // Clearing the target last makes any repeated unbind call throw instead of silently doing
    // nothing.
    this.target = null;
  }
}
