/*
 * Connects MainActivity's fields and handlers to views in the inflated layout. The constructor
 * looks up each required view, assigns it to the activity, and attaches listeners that forward to
 * onClick, onShootContainerClicked and onShootContainerTouched. The four tab views share onClick,
 * which tells them apart by id. unbind reverses all of this by detaching listeners and nulling
 * fields, and it can be called only once per instance.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.noscrollviewpager.NoScrollViewPager;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * The view fields here are kept only so unbind can detach the listeners set on them.
   */
  private View homeTabView;

  private View channelTabView;

  private View messageTabView;

  private View userPageTabView;

  private View shootContainerView;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted description if an id is missing or has the
    // wrong type, so a layout mismatch fails at bind time.
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.n4, "field 'mVpContent'", NoScrollViewPager.class);
    target.mIvTabHome = Utils.findRequiredViewAsType(source, R.id.n8, "field 'mIvTabHome'", ImageView.class);
    target.mIvTabChannel = Utils.findRequiredViewAsType(source, R.id.n6, "field 'mIvTabChannel'", ImageView.class);
    target.mIvTabShoot = Utils.findRequiredViewAsType(source, R.id.nc, "field 'mIvTabShoot'", ImageView.class);
    target.mIvTabMessage = Utils.findRequiredViewAsType(source, R.id.n_, "field 'mIvTabMessage'", ImageView.class);
    target.redMessageTv = Utils.findRequiredViewAsType(source, R.id.n5, "field 'redMessageTv'", TextView.class);
    target.mIvTabUserPage = Utils.findRequiredViewAsType(source, R.id.nd, "field 'mIvTabUserPage'", ImageView.class);
    homeTabView = Utils.findRequiredView(source, R.id.n9, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until its posted
    // re-enable runs, so a rapid double tap reaches onClick once.
    homeTabView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    channelTabView = Utils.findRequiredView(source, R.id.n7, "method 'onClick'");
    channelTabView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    messageTabView = Utils.findRequiredView(source, R.id.na, "method 'onClick'");
    messageTabView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    userPageTabView = Utils.findRequiredView(source, R.id.ne, "method 'onClick'");
    userPageTabView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The shoot container gets both a click listener and a touch listener. The touch handler
    // returns false, so click detection still sees the gesture.
    shootContainerView = Utils.findRequiredView(source, R.id.nb, "method 'onShootContainerClicked' and method 'onShootContainerTouched'");
    shootContainerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShootContainerClicked(p0);
      }
    });
    shootContainerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onShootContainerTouched(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVpContent = null;
    target.mIvTabHome = null;
    target.mIvTabChannel = null;
    target.mIvTabShoot = null;
    target.mIvTabMessage = null;
    target.redMessageTv = null;
    target.mIvTabUserPage = null;

    // Each listener captures the activity, so it is removed before the view reference is dropped.
    homeTabView.setOnClickListener(null);
    homeTabView = null;
    channelTabView.setOnClickListener(null);
    channelTabView = null;
    messageTabView.setOnClickListener(null);
    messageTabView = null;
    userPageTabView.setOnClickListener(null);
    userPageTabView = null;
    shootContainerView.setOnClickListener(null);
    shootContainerView.setOnTouchListener(null);
    shootContainerView = null;

    this.target = null;
  }
}
