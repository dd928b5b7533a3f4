/*
 * Extends the base recycler-fragment binding with the toolbar. The constructor lets the parent
 * bind its views and then finds the required toolbar; unbind runs the parent's unbind and then
 * clears mToolbar.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.view.View;

import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class MyFollowChannelFragment_ViewBinding<T extends MyFollowChannelFragment> extends BaseRvFragment_ViewBinding<T> {
  public MyFollowChannelFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
  }

  @Override
  public void unbind() {
    // target is captured before super.unbind(), which may clear this.target, so the toolbar field
    // can still be nulled afterwards.
    MyFollowChannelFragment target = (MyFollowChannelFragment) this.target;

    super.unbind();

    target.mToolbar = null;
  }
}
