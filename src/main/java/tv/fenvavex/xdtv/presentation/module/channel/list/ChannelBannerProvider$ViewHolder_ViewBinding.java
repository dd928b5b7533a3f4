/*
 * Butter Knife binding for the banner row holder. It finds the ImageView with id R.id.hu in the
 * row and assigns it to imageView; unbind clears that field and the target.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ChannelBannerProvider$ViewHolder_ViewBinding<T extends ChannelBannerProvider.ViewHolder>
  implements Unbinder {
  protected T target;

  public ChannelBannerProvider$ViewHolder_ViewBinding(
    T target,
    View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source,
                                                    R.id.hu,
                                                    "field 'imageView'",
                                                    ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;

    this.target = null;
  }
}
