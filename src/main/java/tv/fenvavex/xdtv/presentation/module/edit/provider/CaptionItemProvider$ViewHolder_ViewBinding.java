/*
 * Finds the five views a caption row holder uses in the inflated row and stores each one into the
 * holder's field; unbind later sets those fields back to null. The constructor has to run before
 * the holder's bind touches any view.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class CaptionItemProvider$ViewHolder_ViewBinding<T extends CaptionItemProvider.ViewHolder> implements Unbinder {
  protected T target;

  public CaptionItemProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has the wrong type;
    // the quoted field name only labels that error.
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.it, "field 'ivThumb'", ImageView.class);
    target.vChooseMask = Utils.findRequiredView(source, R.id.ir, "field 'vChooseMask'");
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.ip, "field 'tvAction'", TextView.class);
    target.vActionContainer = Utils.findRequiredViewAsType(source, R.id.iq, "field 'vActionContainer'", FrameLayout.class);
    target.ivDownloadIcon = Utils.findRequiredViewAsType(source, R.id.is, "field 'ivDownloadIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivThumb = null;
    target.vChooseMask = null;
    target.tvAction = null;
    target.vActionContainer = null;
    target.ivDownloadIcon = null;

    this.target = null;
  }
}
