/*
 * Butter Knife binding for the channel row. It finds the thumbnail ImageView and the title, tag
 * and description TextViews by id in the row view and assigns each to the holder. unbind sets all
 * four fields and the target back to null.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ChannelListProvider$ViewHolder_ViewBinding<T extends ChannelListProvider.ViewHolder>
  implements Unbinder {
  protected T target;

  public ChannelListProvider$ViewHolder_ViewBinding(
    T target,
    View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another class, with the quoted field
    // name in the message. The lookups run in field order, so the first missing view stops the
    // rest.
    target.mIvThumb = Utils.findRequiredViewAsType(source,
                                                   R.id.jb,
                                                   "field 'mIvThumb'",
                                                   ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source,
                                                   R.id.jc,
                                                   "field 'mTvTitle'",
                                                   TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source,
                                                 R.id.ja,
                                                 "field 'mTvTag'",
                                                 TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source,
                                                  R.id.j_,
                                                  "field 'mTvDesc'",
                                                  TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A holder can be unbound only once; afterwards target is null and any further call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvThumb = null;
    target.mTvTitle = null;
    target.mTvTag = null;
    target.mTvDesc = null;

    this.target = null;
  }
}
