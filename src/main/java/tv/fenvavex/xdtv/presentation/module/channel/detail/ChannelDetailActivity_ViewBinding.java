/*
 * Binds the activity's view fields to views looked up by id in a source view, and connects the
 * button's click to the activity's onClick through a debouncing listener. The constructor fills
 * each field and throws when a required view is missing or of the wrong type. unbind nulls every
 * field, removes the click listener and drops the target.
 */
package tv.fenvavex.xdtv.presentation.module.channel.detail;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class ChannelDetailActivity_ViewBinding<T extends ChannelDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View view2131296369;

  public ChannelDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mAb = Utils.findRequiredViewAsType(source, R.id.ca, "field 'mAb'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.cl, "field 'mToolbar'", CustomToolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.ck, "field 'mTvTitle'", TextView.class);
    target.mTvSubtitle = Utils.findRequiredViewAsType(source, R.id.ch, "field 'mTvSubtitle'", TextView.class);
    // Looked up untyped first so the same view is cast into the field and also given the listener.
    view = Utils.findRequiredView(source, R.id.cc, "field 'mBtnCreateSubject' and method 'onClick'");
    target.mBtnCreateSubject = Utils.castView(view, R.id.cc, "field 'mBtnCreateSubject'", Button.class);
    view2131296369 = view;
    // The debouncing listener suppresses rapid repeated clicks before calling the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTlTabs = Utils.findRequiredViewAsType(source, R.id.ci, "field 'mTlTabs'", TabLayout.class);
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.cb, "field 'mVpContent'", ViewPager.class);
    target.divideLine = Utils.findRequiredView(source, R.id.g1, "field 'divideLine'");
    target.mTabContainer = Utils.findRequiredView(source, R.id.cv, "field 'mTabContainer'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mAb = null;
    target.mToolbar = null;
    target.mTvTitle = null;
    target.mTvSubtitle = null;
    target.mBtnCreateSubject = null;
    target.mTlTabs = null;
    target.mVpContent = null;
    target.divideLine = null;
    target.mTabContainer = null;

    // Removing the listener drops the view's reference back to the activity.
    view2131296369.setOnClickListener(null);
    view2131296369 = null;

    this.target = null;
  }
}
