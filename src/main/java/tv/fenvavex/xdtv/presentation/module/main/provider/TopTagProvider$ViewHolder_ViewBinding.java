/*
 * Looks up the icon and title views of a top-tag cell by id and stores them in the holder. It
 * fails early if either view is missing or has a different type. unbind clears both fields and
 * refuses a second call.
 */
package tv.fenvavex.xdtv.presentation.module.main.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class TopTagProvider$ViewHolder_ViewBinding<T extends TopTagProvider.ViewHolder> implements Unbinder {
  protected T target;

  public TopTagProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mIvIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2h, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvIcon = null;
    target.mTvTitle = null;

    this.target = null;
  }
}
