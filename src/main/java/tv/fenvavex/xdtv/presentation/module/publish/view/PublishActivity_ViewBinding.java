/*
 * Copies the activity's view references out of the inflated layout and clears them again. The
 * constructor looks up each id in source and assigns the result to the matching PublishActivity
 * field, and unbind later sets every one of those fields, plus the stored target, to null.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;

/**
 * target is kept only so that unbind can reach the same activity's fields.
 */
public class PublishActivity_ViewBinding<T extends PublishActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is absent from source, naming the
   * field from the description string. The AsType form also casts the view to the given class.
   */
  public PublishActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSpace = Utils.findRequiredView(source, R.id.xh, "field 'mSpace'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.pk, "field 'mToolbar'", CustomToolbar.class);
    target.playerview = Utils.findRequiredViewAsType(source, R.id.s1, "field 'playerview'", CustomPlayerView.class);
    target.coverDragBar = Utils.findRequiredViewAsType(source, R.id.ew, "field 'coverDragBar'", LinearLayout.class);
    target.coverSelectAreaLayout = Utils.findRequiredViewAsType(source, R.id.ey, "field 'coverSelectAreaLayout'", RelativeLayout.class);
    target.coverSelectArea = Utils.findRequiredViewAsType(source, R.id.ex, "field 'coverSelectArea'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mRv'", RecyclerView.class);
    target.mRvSteps = Utils.findRequiredViewAsType(source, R.id.pg, "field 'mRvSteps'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.a3y, "field 'mTitle'", TextView.class);
    target.mTvProgressNum = Utils.findRequiredViewAsType(source, R.id.p9, "field 'mTvProgressNum'", TextView.class);
    target.mBtnProgressCancel = Utils.findRequiredViewAsType(source, R.id.p7, "field 'mBtnProgressCancel'", Button.class);
    target.mVProgressContainer = Utils.findRequiredViewAsType(source, R.id.p8, "field 'mVProgressContainer'", FrameLayout.class);
    target.mCbSaveToLocalLayout = Utils.findRequiredViewAsType(source, R.id.pd, "field 'mCbSaveToLocalLayout'", FrameLayout.class);
    target.mCbSaveToLocal = Utils.findRequiredViewAsType(source, R.id.pc, "field 'mCbSaveToLocal'", CheckBox.class);
    target.mCbSaveToMbLayout = Utils.findRequiredViewAsType(source, R.id.pf, "field 'mCbSaveToMbLayout'", FrameLayout.class);
    target.mCbSaveToMb = Utils.findRequiredViewAsType(source, R.id.pe, "field 'mCbSaveToMb'", CheckBox.class);
    target.mPublishToYooLayout = Utils.findRequiredViewAsType(source, R.id.pa, "field 'mPublishToYooLayout'", FrameLayout.class);
    target.mPublishToYoo = Utils.findRequiredViewAsType(source, R.id.p_, "field 'mPublishToYoo'", CheckBox.class);
    target.mTvTagEnter = Utils.findRequiredViewAsType(source, R.id.ph, "field 'mTvTagEnter'", TextView.class);
    target.mVTagEnterContainer = Utils.findRequiredView(source, R.id.pi, "field 'mVTagEnterContainer'");
    target.mBottomSpace = Utils.findRequiredView(source, R.id.bp, "field 'mBottomSpace'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Afterwards, guarded methods in PublishActivity such as getDuration, releasePlayer and
    // saveLastPosition see a null view and skip their work.
    target.mSpace = null;
    target.mToolbar = null;
    target.playerview = null;
    target.coverDragBar = null;
    target.coverSelectAreaLayout = null;
    target.coverSelectArea = null;
    target.mRv = null;
    target.mRvSteps = null;
    target.mTitle = null;
    target.mTvProgressNum = null;
    target.mBtnProgressCancel = null;
    target.mVProgressContainer = null;
    target.mCbSaveToLocalLayout = null;
    target.mCbSaveToLocal = null;
    target.mCbSaveToMbLayout = null;
    target.mCbSaveToMb = null;
    target.mPublishToYooLayout = null;
    target.mPublishToYoo = null;
    target.mTvTagEnter = null;
    target.mVTagEnterContainer = null;
    target.mBottomSpace = null;

    // Clearing target is what makes a repeated unbind detectable.
    this.target = null;
  }
}
