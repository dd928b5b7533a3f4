/*
 * Binding helper that fills the channel-video holder's title, channel, description and thumbnail
 * fields from the row view by id. Unbind nulls them all and may run only once.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ChannelVideoProvider$ViewHolder_ViewBinding<T extends ChannelVideoProvider.ViewHolder> implements Unbinder {
  protected T target;

  public ChannelVideoProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is absent or the view
    // has another type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.i1, "field 'mTvTitle'", TextView.class);
    target.mTvChannel = Utils.findRequiredViewAsType(source, R.id.hx, "field 'mTvChannel'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.hy, "field 'mTvDesc'", TextView.class);
    target.mIvThumb = Utils.findRequiredViewAsType(source, R.id.i0, "field 'mIvThumb'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mTvChannel = null;
    target.mTvDesc = null;
    target.mIvThumb = null;

    // After this line the binding no longer references the holder, so any later unbind call
    // throws.
    this.target = null;
  }
}
