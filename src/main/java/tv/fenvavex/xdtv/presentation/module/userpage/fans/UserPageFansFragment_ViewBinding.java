/*
 * Binds the fragment's title and toolbar views on top of the base list bindings. A view with
 * either id that is missing or of the wrong type makes construction fail. unbind releases the base
 * bindings first and then clears both fields on the fragment.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.fans;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class UserPageFansFragment_ViewBinding<T extends UserPageFansFragment> extends BaseRvFragment_ViewBinding<T> {
  public UserPageFansFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local so the two fields can still be cleared after super.unbind
    // runs.
    T target = this.target;

    super.unbind();

    target.mTvTitle = null;
    target.mToolbar = null;
  }
}
