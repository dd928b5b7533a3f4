/*
 * Drives one video page: it binds the player controls, turns taps, double taps and button clicks
 * into ViewVideoPresenter calls, and reports each action through UserActionReporter. The presenter
 * calls back into the public setters (bindDetail, setProgress, setTime, setPlayingIcon,
 * showOrHideProgress and the play/pause state methods) to render details and progress. The
 * horizontal flag is set in initView and onConfigurationChanged. It is read by the rate button,
 * control visibility, cover sizing and toggleOrientation. The presenter is created in initData,
 * and initView runs from onActivityCreated to bind the seek bar. A delayed finish is posted on
 * mHandler and cleared in onDestroy.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.User;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.data.net.model.VideoTag;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.image.ImageSizeCache;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.params.ReportParamsBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewPagerFragment;
import tv.fenvavex.xdtv.presentation.module.common.more.MoreView;
import tv.fenvavex.xdtv.presentation.module.viewvideo.presenter.ViewVideoPresenter;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;

/**
 * Video play page
 */
public class ViewVideoPageFragment extends BaseViewPagerFragment<ViewVideoPresenter> {

  /**
   * Holds the sheet built by the latest showMoreView call; each call replaces it with a new
   * instance.
   */
  MoreView moreView;
  @BindView(R.id.a5b) RelativeLayout vvRoot;
  @BindView(R.id.a50) ImageView mIvCover;
  @BindView(R.id.a53) ProgressBar mPbLoading;
  @BindView(R.id.a5a) FrameLayout mLayoutLoading;

  @BindView(R.id.a4u) View mIBtClose;
  @BindView(R.id.a54) ImageButton mControlRate;
  @BindView(R.id.a4w) LinearLayout mLayBottom;
  @BindView(R.id.a5c) View mVUseTemplate;
  @BindView(R.id.a4y) ImageButton mControlIvPlay;
  @BindView(R.id.a5_) LinearLayout mControlContainer;
  @BindView(R.id.a55) AppCompatSeekBar mControlSeek;
  @BindView(R.id.a57) TextView mControlTime1;
  @BindView(R.id.a58) TextView mControlTime2;
  @BindView(R.id.a51) TextView mTvLike;
  @BindView(R.id.a4x) TextView mTvCommentCount;
  @BindView(R.id.a52) ImageButton mIvMore;
  @BindView(R.id.a5d) ImageView mIvAvatar;
  @BindView(R.id.a59) ImageView mIvShare;
  @BindView(R.id.a4t) View mAnimCase;
  @BindView(R.id.a4v) ProgressBar mPbLine;
  @BindView(R.id.a24) TextView tvFastFollow;
  @BindView(R.id.a3q) ImageView vImageView;
  @BindView(R.id.bi) LinearLayout avatar_follow_layout;
  @BindView(R.id.a4z) LinearLayout vvPageCountContainer;
  @BindView(R.id.a04) LinearLayout vTagContainer;

  /**
   * True while the configuration is landscape; written only by initView and
   * onConfigurationChanged.
   */
  boolean horizontal;

  /**
   * Posts only from finish; onDestroy removes its pending callbacks so the delayed close does not
   * run after destruction.
   */
  private Handler mHandler = new Handler();

  /**
   * Puts the entity string under KEY_V_ENTITY and the start position under KEY_START_POS, and
   * builds the fragment through Fragment.instantiate so the framework can recreate it with the
   * same arguments.
   */
  public static Fragment newInstance(Context context, String vEntity, long startPosition) {
    Bundle args = new Bundle();
    args.putString("KEY_V_ENTITY", vEntity);
    args.putLong("KEY_START_POS", startPosition);
    return Fragment.instantiate(context, ViewVideoPageFragment.class.getName(), args);
  }

  /**
   * The gesture handlers, the click handler and most setters below call through presenter, so it
   * must exist before any of them run.
   */
  @Override protected void initData() {
    presenter = new ViewVideoPresenter(this);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // vvRoot is used right after this call, so it must already be bound when the superclass
    // returns.
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    final GestureDetector gestureDetector =
      new GestureDetector(vvRoot.getContext(), new GestureDetector.SimpleOnGestureListener() {

        // Returning true for the down event keeps the detector receiving the rest of the gesture,
        // which it needs to tell single taps from double taps.
        @Override public boolean onDown(MotionEvent e) {
          return true;
        }

        // Fires only after the double-tap timeout passes with no second tap, so a double tap does
        // not also toggle playback.
        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
          presenter.togglePlayPause();

          // Read after the toggle, so the reported status is 2 when playback is now running and 1
          // when it is now paused.
          boolean playing = presenter.getVideoPlayer().getPlayer().isPlaying();
          UserActionReporter.reportUserAction(ActionBuilder.create()
            .setArea("2")
            .setBigPosition("1")
            .setActionId(100801)
            .setType(2)
            .setActionStatus(playing ? 2 : 1)
            .putParams(ReportParamsBuilder.buildVideoDetailParams(2, presenter.getVideoDetail())));
          return true;
        }

        @Override public boolean onDoubleTap(MotionEvent e) {
          DebugLog.debug(TAG, "double tap action");
          // A double tap passes true to toggleLike, while the like button passes false.
          presenter.toggleLike(true);
          UserActionReporter.reportUserAction(ActionBuilder.create()
            .setArea("2")
            .setBigPosition("1")
            .setActionId(100501)
            .setType(2)
            .putParams(ReportParamsBuilder.buildVideoDetailParams(2, presenter.getVideoDetail())));
          return true;
        }
      });
    // Every touch on the root goes to the detector, and its return value decides whether the root
    // consumes the event.
    vvRoot.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });
    return rootView;
  }

  /**
   * Reads tags from the presenter's detail, not from a parameter. An empty list returns before the
   * container is cleared, so tags from an earlier call stay shown. Otherwise the container is
   * rebuilt with one TextView per tag, and null tags or tags with empty text are skipped.
   */
  public void renderTags() {
    VideoDetail detail = presenter.getVideoDetail();
    List<VideoTag> tags = detail.getTags();
    if (CollectionUtils.isEmpty(tags)) return;
    // This is a pixel size, so it is applied with COMPLEX_UNIT_PX below rather than as sp.
    int tagTextSize = ResourceUtils.getDimensionPixelSize(R.dimen.u0);
    int textColor = ResourceUtils.getColor(R.color.e2);
    int paddingLeft = ResourceUtils.getDimensionPixelSize(R.dimen.co);
    vTagContainer.removeAllViews();
    for (VideoTag tag : tags) {
      if (tag == null || TextUtils.isEmpty(tag.getText())) {
        continue;
      }
      TextView tagView = new TextView(getContext());
      tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
      tagView.setTextColor(textColor);
      LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // Every tag, including the first, gets the same left margin.
      params.setMargins(paddingLeft, 0, 0, 0);
      tagView.setLayoutParams(params);
      tagView.setText(tag.getText());
      // The tag object is stored on the view so the click handler reads the scheme and text from
      // the clicked view itself.
      tagView.setTag(tag);
      tagView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (v.getTag() instanceof VideoTag) {
            String url = ((VideoTag) v.getTag()).getScheme();
            // The scheme is parsed by DeepLinkRouter and routed with the clicked view's context
            // before the click is reported.
            DeepLinkRouter.getInstance().parseUri(url).route(v.getContext());
            UserActionReporter.reportUserAction(ActionBuilder.create()
              .setArea("2")
              .setBigPosition("2")
              .setActionId(100101)
              .setType(2)
              .setActionExtra(((VideoTag) v.getTag()).getText())
              .putParams(ReportParamsBuilder.buildVideoDetailParams(6,
                presenter.getVideoDetail())));
          }
        }
      });
      vTagContainer.addView(tagView);
    }
  }

  /**
   * Butter Knife sends clicks from every listed view here. Each case runs its action and then
   * reports it with a fixed area, position, action id and type for that control.
   */
  @OnClick({
    R.id.a24, R.id.a4u, R.id.a4w, R.id.a4x, R.id.a4y, R.id.a51, R.id.a52, R.id.a54,
    R.id.a59, R.id.a5c, R.id.a5d
  }) public void onClick(View v) {
    switch (v.getId()) {
      // The view bound as tvFastFollow asks the presenter to follow the author.
      case R.id.a24:
        presenter.followAuthor();
        UserActionReporter.reportUserAction(ActionBuilder.create()
          .setArea("2")
          .setBigPosition("4")
          .setActionId(100701)
          .setType(8)
          .putParams(ReportParamsBuilder.buildVideoDetailParams(8, presenter.getVideoDetail())));
        break;
      case R.id.a4u:
        // finish only schedules the activity's close, so the report after it still runs.
        getActivity().finish();
        UserActionReporter.reportUserAction(ActionBuilder.create()
          .setArea("1")
          .setBigPosition("1")
          .setActionId(100201)
          .setType(1));
        break;
      case R.id.a4x:
        // The view bound as mTvCommentCount asks the hosting activity, not this fragment, to
        // switch orientation.
        getVideoActivity().toggleOrientation();
        UserActionReporter.reportUserAction(ActionBuilder.create()
          .setArea("2")
          .setBigPosition("6")
          .setActionId(100400)
          .setType(6)
          .putParams(ReportParamsBuilder.buildVideoDetailParams(6, presenter.getVideoDetail())));
        break;
      case R.id.a4y:
        // Same toggle as a single tap, but reported with position 9 and without a play status.
        presenter.togglePlayPause();
        UserActionReporter.reportUserAction(ActionBuilder.create()
          .setArea("2")
          .setBigPosition("9")
          .setActionId(100101)
          .setType(2)
          .putParams(ReportParamsBuilder.buildVideoDetailParams(2, presenter.getVideoDetail())));
        break;
      case R.id.a51:
        // Unlike the double tap, this path sends no report from here.
        presenter.toggleLike(false);
        break;
      case R.id.a52:
        presenter.showVideoOptions();
        UserActionReporter.reportUserAction(ActionBuilder.create()
          .setArea("2")
          .setBigPosition("8")
          .setActionId(100606)
          .setType(6)
          .putParams(ReportParamsBuilder.buildVideoDetailParams(6, presenter.getVideoDetail())));
        break;
      case R.id.a54:
        // The view bound as mControlRate uses this fragment's toggleOrientation, which decides
        // from the horizontal flag.
        toggleOrientation();
        UserActionReporter.reportUserAction(ActionBuilder.create()
          .setArea("2")
          .setBigPosition("10")
          .setActionId(100803)
          .setType(4));
        break;
      case R.id.a59:
        // The view bound as mIvShare calls updateThumbnail on the presenter.
        presenter.updateThumbnail();
        UserActionReporter.reportUserAction(ActionBuilder.create()
          .setArea("2")
          .setBigPosition("7")
          .setActionId(100600)
          .setType(6)
          .putParams(ReportParamsBuilder.buildVideoDetailParams(6, presenter.getVideoDetail())));
        break;
      case R.id.a5c:
        // This view is shown by bindDetail only when the detail has a non-empty vscript scheme.
        presenter.openVscriptScheme();
        UserActionReporter.reportUserAction(ActionBuilder.create()
            .setArea("1")
            .setBigPosition("2")
            .setActionId(100201)
            .setType(10));
        break;
      case R.id.a5d:
        presenter.showAuthorInfo();
        UserActionReporter.reportUserAction(ActionBuilder.create()
          .setArea("2")
          .setBigPosition("3")
          .setActionId(100201)
          .setType(6)
          .putParams(ReportParamsBuilder.buildVideoDetailParams(6, presenter.getVideoDetail())));
        break;
      default:
        break;
    }
  }

  /**
   * Pushes a loaded detail into the activity's comment adapter and into this page's widgets. When
   * the user is null, the avatar, preview and fast-follow button keep their previous state.
   * setRateVisible and renderTags read the presenter's detail rather than vEntity, so the
   * presenter should already hold this same detail.
   */
  public void bindDetail(VideoDetail vEntity) {
    getVideoActivity().commentFragment.adapter.setData(vEntity);
    final User user = vEntity.getUser();
    if (user != null) {
      setAvatar(user.getAvatar());
      setPreviewImage(user.getvUrl());
    }
    setRateVisible(presenter.isVerticalVideo());
    setLikeState(vEntity.isIsLiked(), vEntity.getLikedNum());
    setComment(vEntity.getCommentedNum());
    //hide fast follow up if the user is current user
    if (user != null && !user.getUid().equals(UserSession.getUid())) {
      setFastFollowVisible(user.isIsWatched());
    }
    renderTags();
    // The template view only shows when the detail carries a scheme for openVscriptScheme to open.
    if (TextUtils.isEmpty(vEntity.getVscriptScheme())) {
      mVUseTemplate.setVisibility(View.GONE);
    } else {
      mVUseTemplate.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Recomputed from the delivered configuration. Portrait passes true below, which clears the
    // hide-navigation flag, and landscape sets it.
    horizontal = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    DebugLog.debug("mHorizontalOrientation", horizontal + TAG);
    applyFullscreen(!horizontal);
    updateOrientationUi(!horizontal);
    // The rate button is refreshed only once a detail is loaded; before that, the visibility from
    // updateOrientationUi stands.
    if (presenter.getVideoDetail() != null) {
      setRateVisible(presenter.isVerticalVideo());
    }
  }

  /**
   * Shared by initView and onConfigurationChanged. It recomputes controls for the current ui
   * state, then swaps the rate icon, which in landscape also forces the rate button visible.
   */
  private void updateOrientationUi(boolean vertical) {
    updateControlVisibility();
    setRateIcon(vertical);
  }

  private void applyFullscreen(boolean fullscreen) {
    // Devices without a navigation bar, as reported by DeviceInfo, keep their system UI flags
    // unchanged.
    if (DeviceInfo.hasNavigationBar(getActivity())) {
      setSystemUiHidden(fullscreen);
    }
  }

  // true clears the hide-navigation flag, false sets it
  private void setSystemUiHidden(boolean hidden) {
    final View decorView = getActivity().getWindow().getDecorView();
    // Only the hide-navigation bit is changed, so other flags on the decor view survive. For
    // example, flags with that bit set and true passed are ANDed with its complement, clearing
    // just that bit.
    final int currentUiVisibility = decorView.getSystemUiVisibility();
    decorView.setSystemUiVisibility(hidden ? currentUiVisibility & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      : currentUiVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initView runs here, after the activity exists, rather than in onCreateView.
    initView();
  }

  @Override protected int getLayoutResId() {
    return R.layout.ci;
  }

  /**
   * Left empty; view setup happens in initView.
   */
  @Override protected void initViews(View rootView) {
  }

  /**
   * The three flags separately show the loading layer, the cover image and the spinner, and msg
   * only feeds the log. When the cover is shown and a detail exists, the cover is sized to the
   * thumbnail's aspect ratio and the thumbnail is loaded into it.
   */
  public void showOrHideProgress(final boolean show, final boolean mask, final boolean progress,
      final String msg) {
    mLayoutLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    mIvCover.setVisibility(mask ? View.VISIBLE : View.GONE);
    mPbLoading.setVisibility(progress ? View.VISIBLE : View.GONE);
    ViewGroup.LayoutParams lp = mIvCover.getLayoutParams();
    if (mask && presenter.getVideoDetail() != null) {
      int width, height;
      final VideoDetail detail = presenter.getVideoDetail();
      // Portrait: the width is the screen width and the height follows the thumbnail ratio. For
      // example, screen 1080 and thumb 720x1280 give 1080*1280/720 = 1920. A zero thumb width
      // falls back to getBestScreenHeight and avoids division by zero.
      if (!horizontal) {
        width = DeviceInfo.getScreenWidth();
        height = detail.getThumbWidth() > 0 ? width * detail.getThumbHeight() / detail.getThumbWidth()
                : DeviceInfo.getBestScreenHeight();
      } else {
        // Landscape: the height comes from getScreenWidth and the width follows the ratio. For
        // example, 1080 with thumb 1280x720 gives 1080*1280/720 = 1920. A zero thumb height falls
        // back to getScreenWidth.
        height = DeviceInfo.getScreenWidth();
        width = detail.getThumbHeight() > 0 ? height * detail.getThumbWidth() / detail.getThumbHeight()
                : DeviceInfo.getScreenWidth();
      }
      lp.width = width;
      lp.height = height;
      // Editing the params object alone does not trigger a layout pass, so the new size only
      // applies after requestLayout.
      mIvCover.requestLayout();
      Log.d(presenter.getTag(), "" + lp);
      // The key is the hash of the detail's toString, so details with equal string forms share a
      // cached size. The returned array is used as width at index 0 and height at index 1.
      int key = detail.toString().hashCode();
      ImageSizeCache cache = ImageSizeCache.getInstance();
      int[] smallImageSize = ImageSizeCache.PRESET_SMALL;
      int[] size = cache.calculateSize(key, smallImageSize, detail.getThumbWidth(),
        detail.getThumbHeight());
      ImageLoader.loadImage(this.getContext(),
        ImageLoader.loadScaledUrl(mIvCover, detail.getThumb(), size[0], size[1]), mIvCover);
    }
    Log.d(presenter.getTag(),
      "showOrHideProgress() show = [" + show + "], needCover = [" + mask + "], needProgressBar = [" + progress
        + "], source = [" + msg + "]], height = [" + lp.height + "]");
  }

  /**
   * Both bars get their 0..1000 scale before the presenter binds the seek bar. The first value of
   * horizontal comes from the application's current configuration, and later changes arrive
   * through onConfigurationChanged.
   */
  private void initView() {
    setProgressMax();
    presenter.bindSeekBar(mControlSeek);
    horizontal = UserSession.getApplication().getResources().getConfiguration().orientation
      == Configuration.ORIENTATION_LANDSCAPE;
    applyFullscreen(!horizontal);
    updateOrientationUi(!horizontal);
    // getLayoutTransition returns null when the container has no LayoutTransition, so the layout
    // must declare one for this line to work.
    vvPageCountContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
  }

  /**
   * setProgress takes values on this scale; for example, 500 puts both bars at the midpoint.
   */
  public void setProgressMax() {
    mControlSeek.setMax(1000);
    mPbLine.setMax(1000);
  }

  public void setAvatar(String url) {
    // A null url leaves the previous avatar in place.
    if (url != null) {
      ImageLoader.loadCircleWithPlaceholder(this.getContext(), url, mIvAvatar, R.drawable.la);
    }
  }

  public void setPreviewImage(String url) {
    // Both null and empty urls hide the preview view.
    if (!TextUtils.isEmpty(url)) {
      vImageView.setVisibility(View.VISIBLE);
      ImageLoader.loadImage(getContext(), url, vImageView);
    } else {
      vImageView.setVisibility(View.GONE);
    }
  }

  public void setLikeState(boolean liked, int likeNum) {
    // The ternary mixes an int and a String, so it boxes to Object. String.valueOf then gives "12"
    // for 12 and "" for zero or less.
    mTvLike.setText(String.valueOf(likeNum > 0 ? likeNum : ""));
    Drawable selectedDrawable = ResourceUtils.getDrawable(R.drawable.mh);
    Drawable unSelectedDrawable = ResourceUtils.getDrawable(R.drawable.j7);
    mTvLike.setCompoundDrawablesWithIntrinsicBounds(liked ? selectedDrawable : unSelectedDrawable,
      null, null, null);
  }

  public void setComment(int count) {
    // Counts of zero or less show no text; positive counts go through StringUtils.formatCount.
    mTvCommentCount.setText(count > 0 ? StringUtils.formatCount(count) : "");
  }

  public void setFastFollowVisible(boolean isWatched) {
    // The button hides when the author is already watched and shows otherwise.
    if (isWatched) {
      tvFastFollow.setVisibility(View.GONE);
    } else {
      tvFastFollow.setVisibility(View.VISIBLE);
    }
  }

  public void setRateVisible(boolean visible) {
    // In landscape the rate button shows whatever is passed; only in portrait does the argument
    // choose between VISIBLE and GONE.
    if (horizontal) {
      mControlRate.setVisibility(View.VISIBLE);
    } else {
      mControlRate.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public void setPlayingIcon(boolean playing) {
    mControlIvPlay.setImageResource(playing ? R.drawable.kk : R.drawable.js);
  }

  private void setRateIcon(boolean portrait) {
    // Landscape forces the button visible, while portrait leaves visibility to setRateVisible and
    // only swaps the icon.
    if (!portrait) {
      mControlRate.setVisibility(View.VISIBLE);
    }
    mControlRate.setImageResource(portrait ? R.drawable.me : R.drawable.ka);
  }

  public void setProgress(int progress) {
    // The thin line and the seek bar always receive the same value.
    mPbLine.setProgress(progress);
    mControlSeek.setProgress(progress);
  }

  public void setTime(long time, long duration) {
    // mControlTime1 shows the duration and mControlTime2 the elapsed time, the reverse of the
    // parameter order.
    mControlTime1.setText(StringUtils.formatDuration(duration));
    mControlTime2.setText(StringUtils.formatDuration(time));
  }

  @Override public void onPause() {
    super.onPause();
    presenter.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    presenter.onResume();
  }

  public ViewVideoActivity getVideoActivity() {
    // Returns null when detached; otherwise the host must be a ViewVideoActivity or the cast
    // throws.
    return getActivity() == null ? null : (ViewVideoActivity) getActivity();
  }

  /**
   * Requests the opposite of the current flag; horizontal itself only changes when
   * onConfigurationChanged runs.
   */
  public void toggleOrientation() {
    if (horizontal) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  public void showPauseStates() {
    Log.d(TAG, "showPauseStates() called");
    // Hides mAnimCase, then recomputes the controls from the presenter's ui state.
    mAnimCase.setVisibility(View.GONE);
    updateControlVisibility();
  }

  public void showPlayingStates() {
    Log.d(TAG, "showPlayingStates() called");
    // Shows mAnimCase, then recomputes the controls the same way as the pause path.
    mAnimCase.setVisibility(View.VISIBLE);
    updateControlVisibility();
  }

  /**
   * Ui state 3 shows the control container and hides the thin progress line, and any other state
   * does the reverse. In landscape, page count and tags show only in state 3. In portrait they are
   * shown in other states and left untouched in state 3.
   */
  private void updateControlVisibility() {
    if (presenter.getUiState() == 3) {
      if (mControlContainer.getVisibility() == View.GONE) {
        setViewVisible(mControlContainer, true);
      }
      if (mPbLine.getVisibility() == View.VISIBLE) {
        setViewVisible(mPbLine, false);
      }
      if (horizontal) {
        vvPageCountContainer.setVisibility(View.VISIBLE);
        vTagContainer.setVisibility(View.VISIBLE);
      }
    } else {
      if (mControlContainer.getVisibility() == View.VISIBLE) {
        setViewVisible(mControlContainer, false);
      }
      if (mPbLine.getVisibility() == View.GONE) {
        setViewVisible(mPbLine, true);
      }
      if (horizontal) {
        vvPageCountContainer.setVisibility(View.GONE);
        vTagContainer.setVisibility(View.GONE);
      } else {
        vvPageCountContainer.setVisibility(View.VISIBLE);
        vTagContainer.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Maps true to VISIBLE and false to GONE, never INVISIBLE, so hidden views take no space.
   */
  private void setViewVisible(View view, boolean visible) {
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public RelativeLayout getRootLayout() {
    return vvRoot;
  }

  public long getPlayPosition() {
    // Returns 0 when the presenter has no player state yet.
    return presenter.getPlayerState() != null ? presenter.getPlayerState().getCurrentPosition() : 0L;
  }

  public boolean isVideoPlaying() {
    // Returns false when the presenter has no player state yet.
    return presenter.getPlayerState() != null ? presenter.getPlayerState().isPlaying() : false;
  }

  public void togglePlay() {
    presenter.togglePlayPause();
  }

  /**
   * Confirming re-enables the player and sets mobilePlayConfirmed. Declining disables the player.
   */
  public void showExitDialog() {
    // The positive button uses string p1 and the negative uses c0. mobilePlayConfirmed is a static
    // field on UserSession, so it is shared beyond this fragment.
    DialogUtils.showDialog(getActivity(),
      ResourceUtils.getString(R.string.ef), R.string.p1,
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            presenter.setPlayerEnabled(true);
            UserSession.mobilePlayConfirmed = true;
          }
        }, R.string.c0, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        presenter.setPlayerEnabled(false);
      }
    });
  }

  /**
   * Builds a new sheet on each call, with the presenter as its tags listener and the presenter's
   * tags preloaded, and shows it in the child fragment manager under the sheet's own tag.
   */
  public void showMoreView(String shareTitle, String shareContent, int shareType, float scaleY) {
    moreView =
      MoreView.newInstance(getActivity(), shareTitle, shareContent, shareType, scaleY, true);
    moreView.setTagsListener(presenter);
    moreView.setTags(presenter.getTags());
    moreView.show(getChildFragmentManager(), moreView.getTag());
  }

  @Override protected void onPageVisible() {
    super.onPageVisible();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  public void finish() {
    // Closes the activity 500 ms later; onDestroy drops this runnable if the fragment is destroyed
    // first.
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
        getActivity().finish();
      }
    }, 500);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // A null token removes every pending callback and message on this handler, including the
    // delayed finish.
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override public void onVisibilityChanged(boolean isVisible) {
    // The check covers visibility changes that arrive before initData has created the presenter.
    if(presenter != null){
      presenter.onVisibleChanged(isVisible);
    }
  }
}
