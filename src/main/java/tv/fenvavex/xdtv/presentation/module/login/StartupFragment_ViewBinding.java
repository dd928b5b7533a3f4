/*
 * Binds StartupFragment's playArea with a required lookup, which throws when the id is missing or
 * not a FrameLayout. unbind clears the field and the target; a second call throws.
 */
package tv.fenvavex.xdtv.presentation.module.login;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class StartupFragment_ViewBinding<T extends StartupFragment> implements Unbinder {
  protected T target;

  public StartupFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.playArea = Utils.findRequiredViewAsType(source, R.id.rz, "field 'playArea'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playArea = null;

    this.target = null;
  }
}
