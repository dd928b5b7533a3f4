/*
 * Assigns the player view and the time picker of a ChangeCoverActivity by id from the source view
 * and fails if either is missing or has the wrong type. unbind nulls both fields and the target,
 * so a repeated unbind throws IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.timepicker.TimePicker;

public class ChangeCoverActivity_ViewBinding<T extends ChangeCoverActivity> implements Unbinder {
  protected T target;

  public ChangeCoverActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.c_, "field 'mPlayerView'", CustomPlayerView.class);
    target.mTp = Utils.findRequiredViewAsType(source, R.id.c9, "field 'mTp'", TimePicker.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlayerView = null;
    target.mTp = null;

    this.target = null;
  }
}
