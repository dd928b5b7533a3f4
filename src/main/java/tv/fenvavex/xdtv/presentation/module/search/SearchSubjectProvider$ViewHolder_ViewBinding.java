/*
 * Sets SearchSubjectProvider.ViewHolder's title and description views by id, and fails when a
 * required view is absent or of the wrong type. unbind nulls both views and the target, and it
 * throws if called a second time.
 */
package tv.fenvavex.xdtv.presentation.module.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public final class SearchSubjectProvider$ViewHolder_ViewBinding implements Unbinder {
  private SearchSubjectProvider.ViewHolder target;

  public SearchSubjectProvider$ViewHolder_ViewBinding(SearchSubjectProvider.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.k7, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.k6, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSubjectProvider.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvDesc = null;

    this.target = null;
  }
}
