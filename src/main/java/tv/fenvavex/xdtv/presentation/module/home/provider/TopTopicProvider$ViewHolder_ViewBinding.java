/*
 * Fills the five view fields of TopTopicProvider.ViewHolder from the inflated item and nulls them
 * again on unbind. After that the binding holds no target, and a further unbind throws.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class TopTopicProvider$ViewHolder_ViewBinding<T extends TopTopicProvider.ViewHolder> implements Unbinder {
  protected T target;

  public TopTopicProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if its id is missing under source or, for typed
    // lookups, belongs to another class. topShadowView is looked up as a plain View, so only its
    // presence is checked.
    target.mIvThumb = Utils.findRequiredViewAsType(source, R.id.hf, "field 'mIvThumb'", ImageView.class);
    target.mTvLike = Utils.findRequiredViewAsType(source, R.id.he, "field 'mTvLike'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.hh, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.hd, "field 'mTvDesc'", TextView.class);
    target.topShadowView = Utils.findRequiredView(source, R.id.a14, "field 'topShadowView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvThumb = null;
    target.mTvLike = null;
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.topShadowView = null;

    this.target = null;
  }
}
