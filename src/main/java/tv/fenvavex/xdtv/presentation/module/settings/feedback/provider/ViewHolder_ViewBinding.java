/*
 * ButterKnife binding for the feedback ViewHolder: the constructor looks up each of the five views
 * by id in source and stores it in the holder, and unbind clears them again.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public final class ViewHolder_ViewBinding implements Unbinder {
  private ViewHolder target;

  public ViewHolder_ViewBinding(ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.lm, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.a29, "field 'mTvName'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.a20, "field 'mTvContent'", TextView.class);
    target.mIvContent = Utils.findRequiredViewAsType(source, R.id.ln, "field 'mIvContent'", ImageView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.a0k, "field 'timestamp'", TextView.class);
  }

  @Override
  public void unbind() {
    ViewHolder target = this.target;
    // target is nulled before the fields, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvContent = null;
    target.mIvContent = null;
    target.timestamp = null;
  }
}
