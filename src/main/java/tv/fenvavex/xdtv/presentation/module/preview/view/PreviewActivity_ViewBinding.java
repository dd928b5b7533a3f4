/*
 * Binds PreviewActivity's view fields to the views found by id under a given root, and clears them
 * again on unbind. The constructor looks up each id, fails if a view is missing or has the wrong
 * type, and assigns the result straight into the activity's package-visible fields. unbind nulls
 * each of those fields and drops the target, so a second call throws.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.CaptionPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.CutPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.FilterPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.LoopPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.PreviewMainPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.SizePanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.SpeedPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.StyleEditPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.TimeEditPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.VoicePanel;

public class PreviewActivity_ViewBinding<T extends PreviewActivity> implements Unbinder {
  /**
   * Kept until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  protected T target;

  public PreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears in the exception thrown when the view is missing or its type
    // does not match.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.a0y, "field 'mToolbar'", CustomToolbar.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.p5, "field 'mPlayerView'", CustomPlayerView.class);
    target.mMainPanel = Utils.findRequiredViewAsType(source, R.id.sz, "field 'mMainPanel'", PreviewMainPanel.class);
    target.mFilterPanel = Utils.findRequiredViewAsType(source, R.id.sa, "field 'mFilterPanel'", FilterPanel.class);
    target.mCaptionPanel = Utils.findRequiredViewAsType(source, R.id.s7, "field 'mCaptionPanel'", CaptionPanel.class);
    target.mTimeEditPanel = Utils.findRequiredViewAsType(source, R.id.ta, "field 'mTimeEditPanel'", TimeEditPanel.class);
    target.mSpeedPanel = Utils.findRequiredViewAsType(source, R.id.t9, "field 'mSpeedPanel'", SpeedPanel.class);
    target.mLoopPanel = Utils.findRequiredViewAsType(source, R.id.se, "field 'mLoopPanel'", LoopPanel.class);
    target.mSizePanel = Utils.findRequiredViewAsType(source, R.id.t8, "field 'mSizePanel'", SizePanel.class);
    target.mCutPanel = Utils.findRequiredViewAsType(source, R.id.s_, "field 'mCutPanel'", CutPanel.class);
    target.mStylePanel = Utils.findRequiredViewAsType(source, R.id.t_, "field 'mStylePanel'", StyleEditPanel.class);
    target.mVoicePanel = Utils.findRequiredViewAsType(source, R.id.te, "field 'mVoicePanel'", VoicePanel.class);
    // These two fields are plain Views, so the lookup checks only that the view exists, not its
    // type.
    target.mVBlankContainer = Utils.findRequiredView(source, R.id.s5, "field 'mVBlankContainer'");
    target.mVBlankAdd = Utils.findRequiredView(source, R.id.s6, "field 'mVBlankAdd'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // From here on, only the activity's own null checks on mPlayerView and mToolbar decide whether
    // later calls still work.
    target.mToolbar = null;
    target.mPlayerView = null;
    target.mMainPanel = null;
    target.mFilterPanel = null;
    target.mCaptionPanel = null;
    target.mTimeEditPanel = null;
    target.mSpeedPanel = null;
    target.mLoopPanel = null;
    target.mSizePanel = null;
    target.mCutPanel = null;
    target.mStylePanel = null;
    target.mVoicePanel = null;
    target.mVBlankContainer = null;
    target.mVBlankAdd = null;

    // Clearing the target last is what makes the check above throw on a second call.
    this.target = null;
  }
}
