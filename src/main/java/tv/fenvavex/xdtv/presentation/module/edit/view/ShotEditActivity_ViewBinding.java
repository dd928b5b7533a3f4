/*
 * Fills the view fields of a ShotEditActivity from its layout by id and clears them again. The
 * constructor binds each toolbar, the player, the menu list, the main panel container and every
 * edit panel; unbind sets the same fields back to null and may run only once.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;

public class ShotEditActivity_ViewBinding<T extends ShotEditActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws when the id is absent or the view has the wrong type, and names the field
   * in the message, so a layout missing any panel fails at bind time.
   */
  public ShotEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.vy, "field 'mToolbar'", CustomToolbar.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.vx, "field 'mPlayerView'", CustomPlayerView.class);
    target.mMainPanelContainer = Utils.findRequiredView(source, R.id.vq, "field 'mMainPanelContainer'");
    target.mHandleBar = Utils.findRequiredViewAsType(source, R.id.vh, "field 'mHandleBar'", CustomToolbar.class);
    target.mRvMenu = Utils.findRequiredViewAsType(source, R.id.vi, "field 'mRvMenu'", RecyclerView.class);
    target.mCutPanel = Utils.findRequiredViewAsType(source, R.id.vm, "field 'mCutPanel'", CutPanel.class);
    target.mCaptionPanel = Utils.findRequiredViewAsType(source, R.id.vl, "field 'mCaptionPanel'", CaptionPanel.class);
    target.mFilterPanel = Utils.findRequiredViewAsType(source, R.id.vn, "field 'mFilterPanel'", FilterPanel.class);
    target.mSpeedPanel = Utils.findRequiredViewAsType(source, R.id.vs, "field 'mSpeedPanel'", SpeedPanel.class);
    target.mLoopPanel = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mLoopPanel'", LoopPanel.class);
    target.mSizePanel = Utils.findRequiredViewAsType(source, R.id.vr, "field 'mSizePanel'", SizePanel.class);
    target.mVoicePanel = Utils.findRequiredViewAsType(source, R.id.vw, "field 'mVoicePanel'", VoicePanel.class);
    target.mFocusPanel = Utils.findRequiredViewAsType(source, R.id.vo, "field 'mFocusPanel'", FocusPanel.class);
    target.mStyleEditPanel = Utils.findRequiredViewAsType(source, R.id.vt, "field 'mStyleEditPanel'", StyleEditPanel.class);
    target.mTextEditPanel = Utils.findRequiredViewAsType(source, R.id.vu, "field 'mTextEditPanel'", TextEditPanel.class);
    target.mTimeEditPanel = Utils.findRequiredViewAsType(source, R.id.vv, "field 'mTimeEditPanel'", TimeEditPanel.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only view fields are cleared; the adapter, item list and currentPanel on the activity are
    // left untouched.
    target.mToolbar = null;
    target.mPlayerView = null;
    target.mMainPanelContainer = null;
    target.mHandleBar = null;
    target.mRvMenu = null;
    target.mCutPanel = null;
    target.mCaptionPanel = null;
    target.mFilterPanel = null;
    target.mSpeedPanel = null;
    target.mLoopPanel = null;
    target.mSizePanel = null;
    target.mVoicePanel = null;
    target.mFocusPanel = null;
    target.mStyleEditPanel = null;
    target.mTextEditPanel = null;
    target.mTimeEditPanel = null;

    this.target = null;
  }
}
