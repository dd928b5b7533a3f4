/*
 * Binds the ten annotated view fields of TransitionActivity to views found by id in the given
 * source view, and clears them again. The constructor fills each field through ButterKnife's
 * findRequiredView or findRequiredViewAsType, which fail when a view is missing or has the wrong
 * type. The quoted description names the field in that failure. unbind nulls every field and then
 * the target, so a second call throws.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.aspectratioframelayout.VideoAspectRadioFrameLayout;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.stickerview.StickerViewContainer;

public class TransitionActivity_ViewBinding<T extends TransitionActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  public TransitionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mHeader = Utils.findRequiredViewAsType(source, R.id.zv, "field 'mHeader'", CustomToolbar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.zy, "field 'mRv'", RecyclerView.class);
    target.mVTip = Utils.findRequiredView(source, R.id.zs, "field 'mVTip'");
    target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.zt, "field 'mContentFrame'", VideoAspectRadioFrameLayout.class);
    target.mStickerContainer = Utils.findRequiredViewAsType(source, R.id.a00, "field 'mStickerContainer'", StickerViewContainer.class);
    target.mStylePanel = Utils.findRequiredViewAsType(source, R.id.a01, "field 'mStylePanel'", StyleEditPanel.class);
    target.mVSpace = Utils.findRequiredView(source, R.id.zz, "field 'mVSpace'");
    target.mVEditContainer = Utils.findRequiredView(source, R.id.zu, "field 'mVEditContainer'");
    target.mVItemText = Utils.findRequiredView(source, R.id.zx, "field 'mVItemText'");
    target.mVItemStyle = Utils.findRequiredView(source, R.id.zw, "field 'mVItemStyle'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeader = null;
    target.mRv = null;
    target.mVTip = null;
    target.mContentFrame = null;
    target.mStickerContainer = null;
    target.mStylePanel = null;
    target.mVSpace = null;
    target.mVEditContainer = null;
    target.mVItemText = null;
    target.mVItemStyle = null;

    // Clearing the target last makes any later unbind call fail.
    this.target = null;
  }
}
