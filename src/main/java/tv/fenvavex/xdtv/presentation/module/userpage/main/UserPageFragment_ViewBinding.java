/*
 * Wires a UserPageFragment's view fields and click handling to a laid-out view tree. The
 * constructor looks up each required view under source by id, type-checks it and stores it into
 * the target's fields. For six clickable views it attaches a debouncing listener that forwards the
 * click to target.onclick. Those clickable views are also kept in private fields so unbind can
 * detach their listeners. unbind nulls every target field, removes the listeners and drops the
 * target, and a second call throws.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.main;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.TxPAGView;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class UserPageFragment_ViewBinding<T extends UserPageFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings were already
   * released, which unbind checks.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the five similar fields below serve the
   * same purpose.
   */
  private View nameView;

  private View avatarView;

  private View goToChatView;

  private View fansView;

  private View followView;

  private View likeView;

  public UserPageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent under source, and this description, naming both
    // the field and the click method, goes into that error message.
    view = Utils.findRequiredView(source, R.id.a3g, "field 'mTvName' and method 'onclick'");
    // castView checks that the found view is a TextView and fails with the field description if it
    // is not.
    target.mTvName = Utils.castView(view, R.id.a3g, "field 'mTvName'", TextView.class);
    nameView = view;
    // The debouncing listener suppresses a further click that arrives before the current one has
    // been handled, so a quick double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a39, "field 'mIvAvatar' and method 'onclick'");
    target.mIvAvatar = Utils.castView(view, R.id.a39, "field 'mIvAvatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which looks up and type-checks in
    // one call and needs no local reference.
    target.mTvLikeCount = Utils.findRequiredViewAsType(source, R.id.a3e, "field 'mTvLikeCount'", TextView.class);
    target.mTvFansCount = Utils.findRequiredViewAsType(source, R.id.a3a, "field 'mTvFansCount'", TextView.class);
    target.mTvFollowCount = Utils.findRequiredViewAsType(source, R.id.a3c, "field 'mTvFollowCount'", TextView.class);
    target.mineLay = Utils.findRequiredViewAsType(source, R.id.nu, "field 'mineLay'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.a3i, "field 'mTabs'", TabLayout.class);
    target.mVpTabContent = Utils.findRequiredViewAsType(source, R.id.a3h, "field 'mVpTabContent'", ViewPager.class);
    target.mUserPageLayout = Utils.findRequiredViewAsType(source, R.id.a3_, "field 'mUserPageLayout'", LinearLayout.class);
    target.mAb = Utils.findRequiredViewAsType(source, R.id.a38, "field 'mAb'", AppBarLayout.class);
    target.mLikePag = Utils.findRequiredViewAsType(source, R.id.a36, "field 'mLikePag'", TxPAGView.class);
    target.vImageView = Utils.findRequiredViewAsType(source, R.id.a3l, "field 'vImageView'", ImageView.class);
    target.vTextView = Utils.findRequiredViewAsType(source, R.id.a3m, "field 'vTextView'", TextView.class);
    // vDescLay and divideLine are bound as plain View, so no cast is done.
    target.vDescLay = Utils.findRequiredView(source, R.id.a3k, "field 'vDescLay'");
    target.divideLine = Utils.findRequiredView(source, R.id.a3p, "field 'divideLine'");
    target.userInfoLayout = Utils.findRequiredViewAsType(source, R.id.a35, "field 'userInfoLayout'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.a3o, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.h5, "field 'tvGoToChat' and method 'onclick'");
    target.tvGoToChat = Utils.castView(view, R.id.h5, "field 'tvGoToChat'", TextView.class);
    goToChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // These three views carry only the click handler, so no target field is set and the private
    // reference is what keeps them reachable for unbind.
    view = Utils.findRequiredView(source, R.id.a3b, "method 'onclick'");
    fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a3d, "method 'onclick'");
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a3f, "method 'onclick'");
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind: the target reference is the only marker that the bindings
    // are still live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields lets the view tree be collected while the fragment object itself
    // may live on.
    target.mTvName = null;
    target.mIvAvatar = null;
    target.mTvLikeCount = null;
    target.mTvFansCount = null;
    target.mTvFollowCount = null;
    target.mineLay = null;
    target.mToolbar = null;
    target.mTabs = null;
    target.mVpTabContent = null;
    target.mUserPageLayout = null;
    target.mAb = null;
    target.mLikePag = null;
    target.vImageView = null;
    target.vTextView = null;
    target.vDescLay = null;
    target.divideLine = null;
    target.userInfoLayout = null;
    target.mSwipeRefreshLayout = null;
    target.tvGoToChat = null;

    // Each anonymous listener holds the target, so removing it breaks the reference from the view
    // back to the fragment.
    nameView.setOnClickListener(null);
    nameView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    goToChatView.setOnClickListener(null);
    goToChatView = null;
    fansView.setOnClickListener(null);
    fansView = null;
    followView.setOnClickListener(null);
    followView = null;
    likeView.setOnClickListener(null);
    likeView = null;

    // Cleared last, so a later unbind call hits the guard above.
    this.target = null;
  }
}
