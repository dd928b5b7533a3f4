/*
 * Binds UserProfileFragment's view fields to views looked up by id in a source view, and routes
 * clicks on six views to the fragment's onclick method through debouncing listeners. The
 * constructor does all lookups and casts, and a missing or wrongly typed view throws there. The
 * clickable views are kept in fields so unbind can clear their listeners; unbind nulls every bound
 * field, then the target, and calling it a second time throws IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.main;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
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

public class UserProfileFragment_ViewBinding<T extends UserProfileFragment> implements Unbinder {
  /**
   * Set to null by unbind and then used as the marker that bindings are already cleared.
   */
  protected T target;

  /**
   * This field and the five below are kept only so that unbind can remove their click listeners.
   */
  private View avatarView;

  private View goToChatView;

  private View fansClickView;

  private View nameView;

  private View followClickView;

  private View likeClickView;

  public UserProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or only a listener.
    View view;
    // The description string ends up in the exception message if the id is not found.
    view = Utils.findRequiredView(source, R.id.a3g, "field 'mTvName' and method 'onclick'");
    // Fails with that description if the view is not a TextView.
    target.mTvName = Utils.castView(view, R.id.a3g, "field 'mTvName'", TextView.class);
    nameView = view;
    // The debouncing listener drops a click that arrives before the previous one's re-enable runs
    // on the main thread, so a double tap reaches onclick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a39, "field 'mIvAvatar' and method 'onclick'");
    target.mIvAvatar = Utils.castView(view, R.id.a39, "field 'mIvAvatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which looks up and casts in a
    // single call.
    target.mTvLikeCount = Utils.findRequiredViewAsType(source, R.id.a3e, "field 'mTvLikeCount'", TextView.class);
    target.mTvFansCount = Utils.findRequiredViewAsType(source, R.id.a3a, "field 'mTvFansCount'", TextView.class);
    target.mTvFollowCount = Utils.findRequiredViewAsType(source, R.id.a3c, "field 'mTvFollowCount'", TextView.class);
    target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.a3n, "field 'mVideoContainer'", FrameLayout.class);
    target.mUserPageLayout = Utils.findRequiredViewAsType(source, R.id.a3_, "field 'mUserPageLayout'", LinearLayout.class);
    target.mAb = Utils.findRequiredViewAsType(source, R.id.a38, "field 'mAb'", AppBarLayout.class);
    target.mLikePag = Utils.findRequiredViewAsType(source, R.id.a3j, "field 'mLikePag'", TxPAGView.class);
    target.vImageView = Utils.findRequiredViewAsType(source, R.id.a3l, "field 'vImageView'", ImageView.class);
    target.vTextView = Utils.findRequiredViewAsType(source, R.id.a3m, "field 'vTextView'", TextView.class);
    // Bound as a plain View, so no type check is made.
    target.vDescLay = Utils.findRequiredView(source, R.id.a3k, "field 'vDescLay'");
    target.userInfoLayout = Utils.findRequiredViewAsType(source, R.id.a35, "field 'userInfoLayout'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.a3o, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.h5, "field 'tvGoToChat' and method 'onclick'");
    target.tvGoToChat = Utils.castView(view, R.id.h5, "field 'tvGoToChat'", TextView.class);
    goToChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
    // This view and the next two get only a click listener and no field on the target, so onclick
    // must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.a3b, "method 'onclick'");
    fansClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a3d, "method 'onclick'");
    followClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a3f, "method 'onclick'");
    likeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  /**
   * Must be called only once, after which the target no longer holds any of the views.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Every field set in the constructor is cleared, so the fragment keeps no views after unbind.
    target.mTvName = null;
    target.mIvAvatar = null;
    target.mTvLikeCount = null;
    target.mTvFansCount = null;
    target.mTvFollowCount = null;
    target.mVideoContainer = null;
    target.mUserPageLayout = null;
    target.mAb = null;
    target.mLikePag = null;
    target.vImageView = null;
    target.vTextView = null;
    target.vDescLay = null;
    target.userInfoLayout = null;
    target.mSwipeRefreshLayout = null;
    target.tvGoToChat = null;
    target.mToolbar = null;

    // Listeners are removed before the references are dropped, so a view that outlives the binding
    // can no longer call into the target.
    nameView.setOnClickListener(null);
    nameView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    goToChatView.setOnClickListener(null);
    goToChatView = null;
    fansClickView.setOnClickListener(null);
    fansClickView = null;
    followClickView.setOnClickListener(null);
    followClickView = null;
    likeClickView.setOnClickListener(null);
    likeClickView = null;

    // Done last, which makes a repeat call fail the check above.
    this.target = null;
  }
}
