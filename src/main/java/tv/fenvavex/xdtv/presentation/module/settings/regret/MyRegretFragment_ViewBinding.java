/*
 * Binds the fragment's toolbar field to the view with id R.id.h2, failing if it is absent or not a
 * CustomToolbar. On unbind it nulls that field after the base class releases its own bindings.
 */
package tv.fenvavex.xdtv.presentation.module.settings.regret;

import android.view.View;

import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class MyRegretFragment_ViewBinding<T extends MyRegretFragment>
    extends BaseRvFragment_ViewBinding<T> {
  public MyRegretFragment_ViewBinding(T target, View source) {
    super(target, source);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    super.unbind();
    target.mToolbar = null;
  }
}
