/*
 * Binds the activity's view fields to views found by id in a given tree, and unbinds them later.
 * The constructor looks up each id in source and checks its type before assigning the field.
 * ButterKnife's findRequiredViewAsType throws if a view is missing or has another type, and names
 * the field in the message. unbind sets every field and the target to null, so a second call
 * throws IllegalStateException. The activity fields are package-private so this class, in the same
 * package, can assign them.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class LocalMusicActivity_ViewBinding<T extends LocalMusicActivity> implements Unbinder {
  protected T target;

  public LocalMusicActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mLocalMusicRv = Utils.findRequiredViewAsType(source, R.id.mt, "field 'mLocalMusicRv'", RecyclerView.class);
    target.mArtistRv = Utils.findRequiredViewAsType(source, R.id.b7, "field 'mArtistRv'", RecyclerView.class);
    target.navLeftContainer = Utils.findRequiredViewAsType(source, R.id.o7, "field 'navLeftContainer'", FrameLayout.class);
    target.navTitle = Utils.findRequiredViewAsType(source, R.id.of, "field 'navTitle'", TextView.class);
    target.navRightText = Utils.findRequiredViewAsType(source, R.id.od, "field 'navRightText'", TextView.class);
    target.navRightContainer = Utils.findRequiredViewAsType(source, R.id.oa, "field 'navRightContainer'", FrameLayout.class);
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.ll, "field 'mIvArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLocalMusicRv = null;
    target.mArtistRv = null;
    target.navLeftContainer = null;
    target.navTitle = null;
    target.navRightText = null;
    target.navRightContainer = null;
    target.mIvArrow = null;

    this.target = null;
  }
}
