/*
 * Sets SearchUserProvider.ViewHolder's avatar image, title and description views by id, and fails
 * when any required view is missing or of the wrong type. unbind clears all three fields and
 * forgets the target, and throws if called again after that.
 */
package tv.fenvavex.xdtv.presentation.module.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public final class SearchUserProvider$ViewHolder_ViewBinding implements Unbinder {
  private SearchUserProvider.ViewHolder target;

  public SearchUserProvider$ViewHolder_ViewBinding(SearchUserProvider.ViewHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.k8, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.k_, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.k9, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchUserProvider.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvTitle = null;
    target.tvDesc = null;

    this.target = null;
  }
}
