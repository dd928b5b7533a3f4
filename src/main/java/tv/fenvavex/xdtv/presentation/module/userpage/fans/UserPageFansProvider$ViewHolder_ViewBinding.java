/*
 * Connects a fans row holder to its avatar, name, description and latest video views by resource
 * id. The constructor fails if any view is missing or has the wrong type. unbind clears all four
 * fields and its own target, so a second call throws instead of running silently.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.fans;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class UserPageFansProvider$ViewHolder_ViewBinding<T extends UserPageFansProvider.ViewHolder> implements Unbinder {
  protected T target;

  public UserPageFansProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.lm, "field 'mIvAvatar'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.a23, "field 'mTvDesc'", TextView.class);
    target.lastVideoImageView = Utils.findRequiredViewAsType(source, R.id.lt, "field 'lastVideoImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end of this method, a repeated unbind lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvAvatar = null;
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.lastVideoImageView = null;

    this.target = null;
  }
}
