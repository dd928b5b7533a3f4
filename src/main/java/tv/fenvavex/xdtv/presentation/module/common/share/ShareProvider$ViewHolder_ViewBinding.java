/*
 * Binds a share row's icon and description views to the ViewHolder fields by id during
 * construction, and fails if either view is missing. unbind nulls both fields and drops the
 * target.
 */
package tv.fenvavex.xdtv.presentation.module.common.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ShareProvider$ViewHolder_ViewBinding<T extends ShareProvider.ViewHolder> implements Unbinder {
  protected T target;

  public ShareProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.lu, "field 'mIvAvatar'", ImageView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.a2g, "field 'mTvDes'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvAvatar = null;
    target.mTvDes = null;

    this.target = null;
  }
}
