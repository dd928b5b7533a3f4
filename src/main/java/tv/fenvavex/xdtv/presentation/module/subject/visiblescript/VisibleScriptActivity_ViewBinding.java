/*
 * Butter Knife binding for VisibleScriptActivity. The constructor looks up each annotated view in
 * source by id and casts it to the field's type, and unbind clears those fields again.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class VisibleScriptActivity_ViewBinding<T extends VisibleScriptActivity> implements Unbinder {
  protected T target;

  public VisibleScriptActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required; a missing view or a wrong type fails with the field name in the
    // message.
    target.mAb = Utils.findRequiredViewAsType(source, R.id.a4k, "field 'mAb'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.a4s, "field 'mToolbar'", CustomToolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a4r, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.a4l, "field 'mTvDesc'", TextView.class);
    target.mTlTabs = Utils.findRequiredViewAsType(source, R.id.a4q, "field 'mTlTabs'", TabLayout.class);
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.v1, "field 'mVpContent'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAb = null;
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mTlTabs = null;
    target.mVpContent = null;

    this.target = null;
  }
}
