/*
 * Binds OperationDetailActivity's six view fields to their layout ids and clears them again on
 * unbind. The constructor looks up each id in the source view with Butter Knife's
 * findRequiredViewAsType, which fails and names the quoted field if a view is missing or has the
 * wrong type. unbind nulls the stored target before it clears the fields, so a second unbind
 * throws IllegalStateException instead of running twice.
 */
package tv.fenvavex.xdtv.library.operation;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class OperationDetailActivity_ViewBinding<T extends OperationDetailActivity> implements Unbinder {
  protected T target;

  /**
   * The target's fields are filled in declaration order, and any failed lookup stops the binding
   * at that view.
   */
  public OperationDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.oz, "field 'mToolBar'", CustomToolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.oy, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.ow, "field 'mSubTitle'", TextView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.ov, "field 'mMore'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.ox, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ou, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mMore = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
