/*
 * Finds the thumbnail, the download icon and the thumbnail container of a font row, and stores
 * them into the holder; unbind clears them and throws on a second call.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class FontItemProvider$ViewHolder_ViewBinding<T extends FontItemProvider.ViewHolder> implements Unbinder {
  protected T target;

  public FontItemProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // vThumbContainer is bound as a plain View, because the holder only changes its background.
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.jt, "field 'ivThumb'", ImageView.class);
    target.ivDownloadIcon = Utils.findRequiredViewAsType(source, R.id.js, "field 'ivDownloadIcon'", ImageView.class);
    target.vThumbContainer = Utils.findRequiredView(source, R.id.ju, "field 'vThumbContainer'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivThumb = null;
    target.ivDownloadIcon = null;
    target.vThumbContainer = null;

    this.target = null;
  }
}
