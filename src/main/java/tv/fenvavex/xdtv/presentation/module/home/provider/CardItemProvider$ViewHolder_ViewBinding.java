/*
 * Binds the views of a card item layout onto the matching fields of a CardItemProvider.ViewHolder.
 * unbind releases them. The constructor looks up each view by id in the given root view and stores
 * it on the holder. unbind clears every one of those fields and drops the target, so a second
 * unbind call fails instead of silently doing nothing.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import tv.fenvavex.xdtv.R;

public class CardItemProvider$ViewHolder_ViewBinding<T extends CardItemProvider.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an exception naming the field when the layout lacks the id. The
   * holder's constructor reads these fields right after its super call, so every id must exist in
   * the inflated layout.
   */
  public CardItemProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The AsType variant also casts the found view. If the layout declares a different widget
    // class for the id, binding stops here.
    target.videoArea = Utils.findRequiredViewAsType(source, R.id.a3t, "field 'videoArea'", FrameLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv, "field 'ivAvatar'", ImageView.class);
    target.tvWatch = Utils.findRequiredViewAsType(source, R.id.j9, "field 'tvWatch'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.j0, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.ix, "field 'tvDesc'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.j8, "field 'tvTitle'", TextView.class);
    target.llTagContainer = Utils.findRequiredViewAsType(source, R.id.j5, "field 'llTagContainer'", FlexboxLayout.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.iy, "field 'tvLikeCount'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.iw, "field 'tvCommentCount'", TextView.class);
    target.vShare = Utils.findRequiredViewAsType(source, R.id.j3, "field 'vShare'", ImageView.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.j6, "field 'ivThumb'", ImageView.class);
    // vPlay, descLay and vMore are looked up without a cast, which matches their plain View field
    // type.
    target.vPlay = Utils.findRequiredView(source, R.id.j1, "field 'vPlay'");
    target.descLay = Utils.findRequiredView(source, R.id.fm, "field 'descLay'");
    target.ivSound = Utils.findRequiredViewAsType(source, R.id.j4, "field 'ivSound'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.j2, "field 'progressBar'", ProgressBar.class);
    target.tvVideoTime = Utils.findRequiredViewAsType(source, R.id.j7, "field 'tvVideoTime'", TextView.class);
    target.vMore = Utils.findRequiredView(source, R.id.iz, "field 'vMore'");
    // The view stored in tvCensor must be a RelativeLayout.
    target.tvCensor = Utils.findRequiredViewAsType(source, R.id.co, "field 'tvCensor'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran on this binding, and that counts as an error rather
    // than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoArea = null;
    target.ivAvatar = null;
    target.tvWatch = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvTitle = null;
    target.llTagContainer = null;
    target.tvLikeCount = null;
    target.tvCommentCount = null;
    target.vShare = null;
    target.ivThumb = null;
    target.vPlay = null;
    target.descLay = null;
    target.ivSound = null;
    target.progressBar = null;
    target.tvVideoTime = null;
    target.vMore = null;
    target.tvCensor = null;

    // Dropping the target last makes any later unbind call reach the check above.
    this.target = null;
  }
}
