/*
 * Finds TransitionItemProvider.ViewHolder's thumbnail and icon ImageViews and its cover view,
 * which is bound as a plain View, and clears all three in unbind.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class TransitionItemProvider$ViewHolder_ViewBinding<T extends TransitionItemProvider.ViewHolder> implements Unbinder {
  protected T target;

  public TransitionItemProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.it, "field 'ivThumb'", ImageView.class);
    target.ivDownloadIcon = Utils.findRequiredViewAsType(source, R.id.is, "field 'ivDownloadIcon'", ImageView.class);
    target.vCover = Utils.findRequiredView(source, R.id.ku, "field 'vCover'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind after it has already run throws, since target has been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivThumb = null;
    target.ivDownloadIcon = null;
    target.vCover = null;

    this.target = null;
  }
}
