/*
 * Binds the local song row holder's title, length, album cover and artist views to views in the
 * row layout, and nulls all four in unbind.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class LocalMusicProvider$ViewHolder_ViewBinding<T extends LocalMusicProvider.ViewHolder> implements Unbinder {
  protected T target;

  public LocalMusicProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each field is looked up by id and checked against its declared type; a missing or mismatched
    // view throws, naming the field.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.in, "field 'tvName'", TextView.class);
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.im, "field 'tvLength'", TextView.class);
    target.ivAlbumCover = Utils.findRequiredViewAsType(source, R.id.lk, "field 'ivAlbumCover'", ImageView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.ik, "field 'tvArtistName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvLength = null;
    target.ivAlbumCover = null;
    target.tvArtistName = null;

    this.target = null;
  }
}
