/*
 * Shows a user's profile page hosted in an activity. Static launchers build argument bundles and
 * start FragmentZygoteActivity with this class name. setupViews runs from onActivityCreated and
 * wires the refresh, app-bar and toolbar listeners to a UserProfilePresenter created in initData.
 * The public bindUser and bindUserDetail fill the header from data. bindUserDetail also redraws
 * the toolbar's follow state, swaps in a video fragment for the detail's uid, and sets the counts,
 * avatar and verification badge. A like tap plays a heart animation, and heartPlaying together
 * with the Animator callbacks keeps at most one playback running.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.main;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;

import org.libpag.PAGFile;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.User;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.PagUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.view.TxPAGView;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseFragment;
import tv.fenvavex.xdtv.presentation.module.base.view.fragment.FragmentZygoteActivity;
import tv.fenvavex.xdtv.presentation.module.card.CardListFragment;
import tv.fenvavex.xdtv.presentation.module.message.chat.ChatActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.editer.UserPageEditActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.fans.UserPageFansActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.pagevideo.UserPageGuestVideoFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class UserProfileFragment extends BaseFragment<UserProfilePresenter>
                                                          implements Animator.AnimatorListener{
  @BindView(R.id.h2) CustomToolbar mToolbar;
  @BindView(R.id.a3g) TextView mTvName;
  @BindView(R.id.a39) ImageView mIvAvatar;
  @BindView(R.id.a3e) TextView mTvLikeCount;
  @BindView(R.id.a3a) TextView mTvFansCount;
  @BindView(R.id.a3c) TextView mTvFollowCount;
  @BindView(R.id.a3l) ImageView vImageView;// 认证小V
  @BindView(R.id.a3m) TextView vTextView;// 认证小V描述
  @BindView(R.id.a3k) View vDescLay;

  @BindView(R.id.a3o) SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.a3j) TxPAGView mLikePag;
  @BindView(R.id.a38) AppBarLayout mAb;
  @BindView(R.id.a3_) LinearLayout mUserPageLayout;
  @BindView(R.id.a35) RelativeLayout userInfoLayout;// 个人信息
  @BindView(R.id.h5)
  TextView tvGoToChat;// 聊天

  @BindView(R.id.a3n)
  FrameLayout mVideoContainer;

  /**
   * Child fragment manager, assigned in setupViews; bindUserDetail and onVisibilityChanged use it,
   * so both depend on setupViews having run first.
   */
  private FragmentManager fragmentManager;

  /**
   * KEY_USER_ID is also the key under which the uid is handed to UserPageGuestVideoFragment in
   * bindUserDetail.
   */
  private static final String KEY_USER_ID = "key_user_id";
  private static final String KEY_USER = "key_user";
  private static final String KEY_V_ENTITY = "KEY_V_ENTITY";
  /**
   * True from a like tap until onAnimationEnd, so taps during playback are ignored.
   */
  private boolean heartPlaying = false;

  /**
   * Both launchers host this fragment in FragmentZygoteActivity by class name, with request code
   * 0.
   */
  public static void startWithUserId(Activity activity, String userId) {
    Bundle arguments = ActivityNavigator.createArguments(
        "个人主页", KEY_USER_ID, userId);
    ActivityNavigator.launchClassForResult(activity,
                                           FragmentZygoteActivity.class,
                                           UserProfileFragment.class.getName(), arguments, 0);
  }

  /**
   * Also passes the User itself under KEY_USER; user must be non-null because getUid is called on
   * it.
   */
  public static void startWithUser(Activity activity, User user) {
    Bundle arguments = ActivityNavigator.createArguments(
        "个人主页", KEY_USER_ID, user.getUid(), KEY_USER, user);
    ActivityNavigator.launchClassForResult(activity,
                                           FragmentZygoteActivity.class,
                                           UserProfileFragment.class.getName(), arguments, 0);
  }
  /**
   * Creates the fragment through Fragment.instantiate with only KEY_V_ENTITY in its arguments, so
   * no user id is set this way.
   */
  public static Fragment newInstance(
      Context context, String vEntity) {
    Bundle args = new Bundle();
    args.putString(KEY_V_ENTITY, vEntity);
    return (UserProfileFragment) Fragment.instantiate(context,
        UserProfileFragment.class.getName(), args);
  }

  /**
   * Every listed id routes here, and the switch picks the action by the clicked view's id.
   */
  @OnClick({R.id.h5, R.id.a39, R.id.a3b, R.id.a3d, R.id.a3f,R.id.a3g})
  protected void onclick(View v) {
    switch (v.getId()) {
      case R.id.h5:// 聊天
        Bundle arg = new Bundle();
        // Chat is opened with the profile's uid and the presenter's detail object as a parcelable.
        arg.putString("uid", presenter.getUid());
        arg.putParcelable("user", presenter.getUserDetailInfo());
        ChatActivity.start(getActivity(), arg);

        break;
      case R.id.a39:
      case R.id.a3g:
        // Avatar and name open the editor only when detail has loaded and the page belongs to the
        // signed-in user; otherwise the tap does nothing.
        if (presenter.getUserDetailInfo() != null) {
          if (presenter.isSelf()) {
            UserPageEditActivity.start(this, presenter.getUserDetailInfo());
          }
        }

        break;
      case R.id.a3b:// 粉丝列表
        // The fans and follow rows open the same activity and differ only in the last argument: 1
        // here, 2 for the next row.
        UserPageFansActivity.launch(
            getActivity(), presenter.getUid(), 1);
        break;
      case R.id.a3d:
        UserPageFansActivity.launch(
            getActivity(), presenter.getUid(), 2);
        break;
      case R.id.a3f:
        playLikeAnimation();
        break;
    }
  }
  @Override protected void initData() {
    // The presenter gets a reference to this fragment, and the refresh and follow handlers here go
    // through it.
    presenter = new UserProfilePresenter(this);
  }

  @Override protected int getLayoutResId() {
    return R.layout.cf;
  }

  @Override protected void initViews(View v) {
  }

  /**
   * Views are wired here because initViews is left empty.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupViews();
  }

  private void setupViews() {
    fragmentManager = getChildFragmentManager();
    // The presenter itself serves as the refresh listener.
    mSwipeRefreshLayout.setOnRefreshListener(presenter);
    // pull-to-refresh only while the app bar is fully expanded
    mAb.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Offset 0 means the app bar is fully expanded; once the header scrolls up the offset goes
        // negative and pull-to-refresh is turned off.
        if (offset == 0) {
          mSwipeRefreshLayout.setEnabled(true);
        } else {
          mSwipeRefreshLayout.setEnabled(false);
        }
      }
    });
    mToolbar.setVisibility(View.VISIBLE);
    mToolbar.setLeftBackImage(R.drawable.pi);
    mToolbar.setLeftButtonClick(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Inside ViewVideoActivity this page is one screen of the host, so back switches to the
        // video page instead of finishing the activity.
        if(getActivity() instanceof ViewVideoActivity) {
          ((ViewVideoActivity)getActivity()).showVideoPage();
        } else {
          getActivity().finish();
        }
      }
    });
    mToolbar.extraLayout.setVisibility(View.VISIBLE);
    mToolbar.extraLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        presenter.onClickWatch();
      }
    });
    tvGoToChat.setText(ResourceUtils.getString(R.string.cp));
    tvGoToChat.setVisibility(View.VISIBLE);
    // Null puts the toolbar into its default not-loaded state until detail arrives.
    updateToolbar(null);
  }

  /**
   * Resets the right text's background, color and drawables first, so a stale icon from an earlier
   * call is cleared. It then picks one of four states: null detail, own profile, followed, or not
   * followed.
   */
  public void updateToolbar(UserDetailInfo userDetailInfo) {
    mToolbar.setRightTextBackground(R.drawable.cp);
    mToolbar.setRightTextColor(ResourceUtils.getColor(R.color.e2));
    TextView rightTextView = mToolbar.getRightTextView();
    rightTextView.setCompoundDrawables(null, null, null, null);
    rightTextView.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSize(R.dimen.t7));
    if (userDetailInfo == null) {
      mToolbar.extraText.setText(ResourceUtils.getString(R.string.ew));
      mToolbar.extraIcon.setVisibility(View.GONE);
    } else {
      // On your own page the right container and chat entry are hidden and the right button is
      // made unclickable.
      if (TextUtils.equals(userDetailInfo.getUid(), UserSession.getUid())) {
        mToolbar.setRightContainerVisible(false);
        mToolbar.extraText.setText("");
        mToolbar.extraIcon.setVisibility(View.GONE);
        mToolbar.setRightButtonClickable(false);
        tvGoToChat.setText("");
        tvGoToChat.setVisibility(View.GONE);
      } else {
        // Followed: the icon is shown, and a mutual follow (isWatchedMe also true) gets a
        // different color, string, icon and background than a one-way follow.
        if (userDetailInfo.isWatched()) {
          mToolbar.extraIcon.setVisibility(View.VISIBLE);
          if (userDetailInfo.isWatchedMe()) {
            mToolbar.extraText.setTextColor(ResourceUtils.getColor(R.color.ap));
            mToolbar.extraText.setText(ResourceUtils.getString(R.string.ax));
            mToolbar.extraIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ix));
            mToolbar.extraLayout.setBackground(ResourceUtils.getDrawable(R.drawable.cn));
          } else {
            mToolbar.extraText.setTextColor(ResourceUtils.getColor(R.color.e2));
            mToolbar.extraText.setText(ResourceUtils.getString(R.string.aw));
            mToolbar.extraIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.j0));
            mToolbar.extraLayout.setBackground(ResourceUtils.getDrawable(R.drawable.cp));
          }
        } else {
          mToolbar.extraIcon.setVisibility(View.GONE);
          mToolbar.extraLayout.setBackground(ResourceUtils.getDrawable(R.drawable.cp));
          mToolbar.extraText.setTextColor(ResourceUtils.getColor(R.color.e2));
          // Not followed: gender 1 and gender 2 each get their own label, and any other value
          // falls back to the same string as the null case.
          if (userDetailInfo.getGender() == 1) {
            mToolbar.extraText.setText(ResourceUtils.getString(R.string.er));
          } else if (userDetailInfo.getGender() == 2) {
            mToolbar.extraText.setText(ResourceUtils.getString(R.string.es));
          } else {
            mToolbar.extraText.setText(ResourceUtils.getString(R.string.ew));
          }
          // If the user follows the viewer, an icon is put left of the right text; the reset at
          // the top of this method removes it on later calls.
          if (userDetailInfo.isWatchedMe()) {
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.ku), null, null, null);
          }
        }
      }
    }
  }


  public void bindUserDetail(UserDetailInfo userDetailInfo) {
    // A null detail is ignored, leaving the current header unchanged.
    if (userDetailInfo != null) {
      updateToolbar(userDetailInfo);
      // Each call replaces the container's fragment with a new one for this uid;
      // commitNowAllowingStateLoss runs synchronously and does not throw if state was already
      // saved.
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      UserPageGuestVideoFragment fragment = new UserPageGuestVideoFragment();
      Bundle bundle = new Bundle();
      bundle.putString(KEY_USER_ID, userDetailInfo.getUid());
      fragment.setArguments(bundle);
      transaction.replace(R.id.a3n, fragment);
      transaction.show(fragment);
      transaction.commitNowAllowingStateLoss();
      setUserName(userDetailInfo.getName());
      mTvFansCount.setText(StringUtils.formatCount(userDetailInfo.getWatchedNum()));
      mTvFollowCount.setText(StringUtils.formatCount(userDetailInfo.getWatchUserNum()));
      mTvLikeCount.setText(StringUtils.formatCount(userDetailInfo.getLikedNum()));
      loadAvatar(userDetailInfo.getAvatar(), null);

      // The badge image and the certification text are toggled separately: an empty or null vUrl
      // hides the image, and an empty or null cert hides the text row.
      if(TextUtils.isEmpty(userDetailInfo.getvUrl())) {
        vImageView.setVisibility(View.GONE);
      } else {
        vImageView.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(getActivity(), userDetailInfo.getvUrl(), vImageView);
      }
      if(TextUtils.isEmpty(userDetailInfo.getCert())) {
        vDescLay.setVisibility(View.GONE);
      } else {
        vDescLay.setVisibility(View.VISIBLE);
        vTextView.setText(userDetailInfo.getCert());
      }
    }
  }

  public void bindUser(User user) {
    // Fills only the name, avatar and badge image from a basic User, leaving the counts and video
    // list untouched.
    if(user != null) {
      setUserName(user.getName());
      loadAvatar(user.getAvatar(), null);
      if(TextUtils.isEmpty(user.getvUrl())) {
        vImageView.setVisibility(View.GONE);
      } else {
        vImageView.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(getActivity(), user.getvUrl(), vImageView);
      }

    }
  }

  private void loadAvatar(String url, File file) {
    // The placeholder is set first so an old avatar does not stay while loading. A null url falls
    // back to the file, which both callers here pass as null.
    mIvAvatar.setImageResource(R.drawable.la);
    if (url != null) {
      ImageLoader.loadCircleWithPlaceholder(getActivity(), url, mIvAvatar, R.drawable.la);
    } else {
      ImageLoader.loadFile(getActivity(), file, mIvAvatar);
    }
  }

  private void playLikeAnimation() {
    // Skips the tap while an animation is running or when the PAG view is absent.
    if (!heartPlaying && mLikePag != null) {
      heartPlaying = true;
      PAGFile pagFile = PagUtil.loadPag("heart.pag", true);
      if (pagFile != null) {
        // This fragment is passed as the animator listener, so its onAnimationStart shows the view
        // and onAnimationEnd hides it.
        PagUtil.playAnimation(mLikePag, pagFile, false, this);
      }
    }
  }

  @Override public void onAnimationStart(Animator animation) {
    if (mLikePag != null) {
      mLikePag.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onAnimationEnd(Animator animation) {
    // Clears the flag so the next like tap can play, then hides the view and detaches this
    // listener.
    heartPlaying = false;
    if (mLikePag != null) {
      mLikePag.setVisibility(View.GONE);
      mLikePag.removeListener(this);
    }
  }

  @Override public void onAnimationCancel(Animator animation) {

  }

  @Override public void onAnimationRepeat(Animator animation) {

  }

  private void setUserName(String name) {
    mTvName.setText(name);
  }

  public SwipeRefreshLayout getSwipeRefreshLayout() {
    return mSwipeRefreshLayout;
  }

  @Override public boolean handleBack(boolean backPress) {
    // Inside ViewVideoActivity, back also makes the host leave the user page
    // before the base class decides.
    if(getActivity() instanceof ViewVideoActivity) {
      ((ViewVideoActivity) getActivity()).showVideoPage();
    }
    return super.handleBack(backPress);
  }

  @Override public void onVisibilityChanged(boolean visible) {
    // findFragmentById gives null when the container holds no child, which the instanceof test
    // skips; only a CardListFragment child is told of the visibility change.
    Fragment fragment = fragmentManager.findFragmentById(R.id.a3n);
    if (fragment instanceof CardListFragment) {
      ((CardListFragment) fragment).onVisibilityChanged(visible);
    }
  }
}
