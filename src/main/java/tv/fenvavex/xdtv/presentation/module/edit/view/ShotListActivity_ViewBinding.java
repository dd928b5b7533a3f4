/*
 * Binds the four ShotListActivity view fields to views found by id in the given source view, and
 * unbind clears them again. Each lookup is required, so a layout that lacks any of the ids fails
 * in the constructor with an exception naming the field.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ShotListActivity_ViewBinding<T extends ShotListActivity> implements Unbinder {
  protected T target;

  public ShotListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.x5, "field 'mTvDesc'", TextView.class);
    target.mRvShots = Utils.findRequiredViewAsType(source, R.id.x6, "field 'mRvShots'", RecyclerView.class);
    target.mVAddVideo = Utils.findRequiredView(source, R.id.x4, "field 'mVAddVideo'");
    target.mVAddTransition = Utils.findRequiredView(source, R.id.x3, "field 'mVAddTransition'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvDesc = null;
    target.mRvShots = null;
    target.mVAddVideo = null;
    target.mVAddTransition = null;

    this.target = null;
  }
}
