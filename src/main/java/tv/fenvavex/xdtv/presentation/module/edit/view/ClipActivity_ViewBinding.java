/*
 * Butter Knife binding for ClipActivity. The constructor looks up the toolbar, the player view and
 * the fragment container inside the given view and stores them in the activity's fields.
 * findRequiredViewAsType fails when a view is missing or has the wrong type. unbind clears those
 * fields and works only once.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;

// Generated code from Butter Knife. Do not modify!
public class ClipActivity_ViewBinding<T extends ClipActivity> implements Unbinder {
  protected T target;

  public ClipActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mHandleBar = Utils.findRequiredViewAsType(source, R.id.e7, "field 'mHandleBar'", CustomToolbar.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.e3, "field 'mPlayerView'", CustomPlayerView.class);
    target.clipFragmentContainer = Utils.findRequiredViewAsType(source, R.id.clip_fragment_container, "field 'clipFragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHandleBar = null;
    target.mPlayerView = null;
    target.clipFragmentContainer = null;

    this.target = null;
  }
}
