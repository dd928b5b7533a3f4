/*
 * Butter Knife binding for SplashActivity. It looks up the tab layout and the top layout by id,
 * casts them, and stores them in the activity's fields. unbind nulls those fields and then its own
 * target.
 */
package tv.fenvavex.xdtv.presentation.module.splash;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent or the view is not the
    // requested type.
    target.splashTabsContainer =
        Utils.findRequiredViewAsType(source, R.id.xl, "field 'splashTabsContainer'",
            TabLayout.class);
    target.splashTopLayout =
        Utils.findRequiredViewAsType(source, R.id.xm, "field 'splashTopLayout'",
            LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.splashTabsContainer = null;
    target.splashTopLayout = null;

    this.target = null;
  }
}
