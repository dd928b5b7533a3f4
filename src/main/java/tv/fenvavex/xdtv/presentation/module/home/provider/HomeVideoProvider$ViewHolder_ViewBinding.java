/*
 * Binding helper for the home-video holder that assigns the thumbnail, like count, title,
 * description and top shadow views by id. Unbind releases them and clears the target.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class HomeVideoProvider$ViewHolder_ViewBinding<T extends HomeVideoProvider.ViewHolder> implements Unbinder {
  protected T target;

  public HomeVideoProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvThumb = Utils.findRequiredViewAsType(source, R.id.hf, "field 'mIvThumb'", ImageView.class);
    target.mTvLike = Utils.findRequiredViewAsType(source, R.id.he, "field 'mTvLike'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.hh, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.hd, "field 'mTvDesc'", TextView.class);
    // The shadow is looked up as a plain View, with no type check, because the holder declares it
    // as View.
    target.topShadowView = Utils.findRequiredView(source, R.id.a14, "field 'topShadowView'");
  }

  @Override public void unbind() {
    T target = this.target;
    // Null target means unbind already ran; the exception guards against a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvThumb = null;
    target.mTvLike = null;
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.topShadowView = null;

    this.target = null;
  }
}
