/*
 * Wires the artist row holder's two text views to views found in its row layout, and clears them
 * again on unbind.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ArtistProvider$ViewHolder_ViewBinding<T extends ArtistProvider.ViewHolder> implements Unbinder {
  protected T target;

  public ArtistProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails fast, naming the quoted field, if the id is absent or the view
    // is not a TextView.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.ik, "field 'tvName'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.kl, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvCount = null;

    this.target = null;
  }
}
