package tv.fenvavex.xdtv.presentation.module.viewvideo.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.TxPAGView;
import tv.fenvavex.xdtv.library.view.fixsetcurrviewpager.FixSetCurrViewPager;
import tv.fenvavex.xdtv.library.view.pullfinish.PullToFinish;

public class ViewVideoActivity_ViewBinding<T extends ViewVideoActivity> implements Unbinder {
  protected T target;

  /**
   * Each view is required. A missing id, or a view of the wrong type, throws IllegalStateException
   * during binding.
   */
  public ViewVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mVpPager = Utils.findRequiredViewAsType(source, R.id.a4_, "field 'mVpPager'", FixSetCurrViewPager.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.a4a, "field 'mPb'", ProgressBar.class);
    target.mPullToFinishLayout = Utils.findRequiredViewAsType(source, R.id.a4c, "field 'mPullToFinishLayout'", PullToFinish.class);
    target.mIvProgressCover = Utils.findRequiredViewAsType(source, R.id.a48, "field 'mIvProgressCover'", ImageView.class);
    target.mLayProgress = Utils.findRequiredViewAsType(source, R.id.a4b, "field 'mLayProgress'", FrameLayout.class);
    target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.lz, "field 'mCommentLayout'", LinearLayout.class);
    target.mViewDragIndicator = Utils.findRequiredView(source, R.id.a41, "field 'mViewDragIndicator'");
    target.mViewDragIndicatorLay = Utils.findRequiredView(source, R.id.a42, "field 'mViewDragIndicatorLay'");
    target.mViewDragGray = Utils.findRequiredView(source, R.id.a47, "field 'mViewDragGray'");
    target.mLikePag = Utils.findRequiredViewAsType(source, R.id.a49, "field 'mLikePag'", TxPAGView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding a second time throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All view fields are nulled so the activity's null checks on views fail after unbind.
    target.mVpPager = null;
    target.mPb = null;
    target.mPullToFinishLayout = null;
    target.mIvProgressCover = null;
    target.mLayProgress = null;
    target.mCommentLayout = null;
    target.mViewDragIndicator = null;
    target.mViewDragIndicatorLay = null;
    target.mViewDragGray = null;
    target.mLikePag = null;

    // Dropping the target releases the activity and marks these bindings as cleared.
    this.target = null;
  }
}
