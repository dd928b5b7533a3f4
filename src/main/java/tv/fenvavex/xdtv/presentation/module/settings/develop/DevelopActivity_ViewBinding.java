/*
 * Binds DevelopActivity's mVBack to the view with id R.id.fu when constructed;
 * Utils.findRequiredView throws if that view is absent. unbind nulls the field, and a second
 * unbind throws IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.settings.develop;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class DevelopActivity_ViewBinding<T extends DevelopActivity> implements Unbinder {
  protected T target;

  public DevelopActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mVBack = Utils.findRequiredView(source, R.id.fu, "field 'mVBack'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mVBack = null;

    this.target = null;
  }
}
