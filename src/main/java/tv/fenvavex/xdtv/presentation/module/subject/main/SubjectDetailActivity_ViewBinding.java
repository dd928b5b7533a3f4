/*
 * Connects each @BindView field of SubjectDetailActivity to its view, looked up by id under
 * source. A missing view, or one of the wrong type, fails with an error that names the field.
 * unbind nulls every field and then drops the target, so any view access after unbinding finds
 * null, and calling unbind a second time throws.
 */
package tv.fenvavex.xdtv.presentation.module.subject.main;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.course.XTabLayout;

public class SubjectDetailActivity_ViewBinding<T extends SubjectDetailActivity> implements Unbinder {
  protected T target;

  public SubjectDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is typed to the field's declared class, so a layout change that swaps a view's
    // type fails here rather than at first use.
    target.mAb = Utils.findRequiredViewAsType(source, R.id.uz, "field 'mAb'", AppBarLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.v7, "field 'mToolBar'", Toolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.v6, "field 'mTvTitle'", TextView.class);
    target.mTvSubtitle = Utils.findRequiredViewAsType(source, R.id.v4, "field 'mTvSubtitle'", TextView.class);
    target.mTlTabs = Utils.findRequiredViewAsType(source, R.id.v5, "field 'mTlTabs'", XTabLayout.class);
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.v1, "field 'mVpContent'", ViewPager.class);
    target.mUseTemp = Utils.findRequiredViewAsType(source, R.id.v8, "field 'mUseTemp'", TextView.class);
    target.createWithTemp = Utils.findRequiredViewAsType(source, R.id.v3, "field 'createWithTemp'", TextView.class);
    target.createTv = Utils.findRequiredViewAsType(source, R.id.v2, "field 'createTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first unbind, which makes a repeated call detectable
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAb = null;
    target.mToolBar = null;
    target.mTvTitle = null;
    target.mTvSubtitle = null;
    target.mTlTabs = null;
    target.mVpContent = null;
    target.mUseTemp = null;
    target.createWithTemp = null;
    target.createTv = null;

    this.target = null;
  }
}
