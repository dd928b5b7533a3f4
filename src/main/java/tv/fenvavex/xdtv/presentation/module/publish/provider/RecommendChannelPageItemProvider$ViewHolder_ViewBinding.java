/*
 * Looks up the title and tag text views of a RecommendChannelPageItemProvider.ViewHolder by id and
 * fails if a view is missing or has the wrong type. unbind clears both fields and the target, so
 * calling it twice throws IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.publish.provider;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class RecommendChannelPageItemProvider$ViewHolder_ViewBinding<T extends RecommendChannelPageItemProvider.ViewHolder> implements Unbinder {
  protected T target;

  public RecommendChannelPageItemProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.jc, "field 'mTvTitle'", TextView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.ja, "field 'mTvTag'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTitle = null;
    target.mTvTag = null;

    this.target = null;
  }
}
