/*
 * Full-screen screen that shows the stock videos of one tid in a four-column grid, with a
 * collapsing app bar, a player area and playback controls. StockPresenter listens to the toolbar
 * buttons, the play button, the seek bar and app bar offsets. It calls back into the public
 * setters here to show loading, progress, times, the play icon, the right button's state and the
 * selection. launch opens it for a result inside FragmentZygoteActivity.
 */
package tv.fenvavex.xdtv.presentation.module.subject.stock;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.InAppBarBehavior;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.StockVideo;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.recyclerview.GridSpacingDecoration;
import tv.fenvavex.xdtv.presentation.module.base.view.fragment.FragmentZygoteActivity;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyProvider;

public class GetStockFragment extends BaseRvFragment<StockPresenter> {

  private static final int itemSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.sx);
  /**
   * Width of one column: four columns with three gaps, so (screen width - 3 × spacing) / 4. For
   * example, 1080 px with 12 px spacing gives (1080 - 36) / 4 = 261. Both constants are static, so
   * they are computed once when the class loads.
   */
  private static final int itemWidth = (int) ((DeviceInfo.getScreenWidth() - itemSpacing * 3) * 1.0f / 4);

  @BindView(R.id.zl) CustomToolbar mToolbar;
  @BindView(R.id.s0) FrameLayout mPlayerArea;
  @BindView(R.id.zc) AppBarLayout mAppBarLayout;
  @BindView(R.id.z3) ProgressBar mPbLoading;
  @BindView(R.id.z7) LinearLayout vvPageCountContainer;

  @BindView(R.id.z2) ImageButton mControlIvPlay;
  @BindView(R.id.z5) TextView mControlTime1;
  @BindView(R.id.z4) AppCompatSeekBar mControlSeek;
  @BindView(R.id.z6) TextView mControlTime2;

  public static void launch(Context context, String tid) {
    // The tid travels in the arguments under the key "tid".
    Bundle args = ActivityNavigator.createArguments(null, "tid", tid);
    // The fragment is named by class, and 0x05 is the request code the caller's result will carry.
    ActivityNavigator.launchClassForResult(context, FragmentZygoteActivity.class, GetStockFragment.class.getName(), args, 0x05);
  }

  @Override protected void initData() {
    presenter = new StockPresenter(this);
  }

  @Override protected void registerProviders() {
    // itemWidth also becomes each cell's height inside the provider.
    adapter.register(StockVideo.class, new StockVideoItemProvider(itemWidth, presenter));
    adapter.register(EmptyModel.class, new EmptyProvider());
  }

  @Override protected int getLayoutResId() {
    return R.layout.cb;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Full screen is set first, then the views are wired, then the seek bar range; initView needs
    // the presenter created in initData.
    DeviceInfo.setFullScreen(getActivity());
    initView();
    setupSeekBar();
  }

  @Override protected RecyclerView.LayoutManager getLayoutManager() {
    // The span count of 4 must match the column count used in itemWidth and in the spacing
    // decoration.
    return new GridLayoutManager(getContext(), 4);
  }

  @Override public RecyclerView.ItemDecoration createItemDecoration() {
    return new GridSpacingDecoration(itemSpacing, 4, false, true);
  }

  private void initView() {
    // Pull-to-refresh is turned off for this screen.
    mSwipeRefreshLayout.setEnabled(false);

    mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.a7));
    mToolbar.setLeftBackImage(R.drawable.m6);
    mToolbar.setLeftButtonClick(presenter);
    mToolbar.setTitle(ResourceUtils.getString(R.string.o1));
    mToolbar.setTitleTextColor(ResourceUtils.getColor(R.color.e2));
    mToolbar.setTitleTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    mToolbar.setRightText(ResourceUtils.getString(R.string.jp));
    mToolbar.setRightTextColor(ResourceUtils.getColor(R.color.c2));
    mToolbar.setRightButtonClick(presenter);
    // The right button starts unclickable in its grey color until setRightButtonEnabled(true) is
    // called.
    mToolbar.setRightButtonClickable(false);

    mControlIvPlay.setOnClickListener(presenter);
    presenter.bindSeekBar(mControlSeek);
    // The presenter gets every app bar offset change.
    mAppBarLayout.addOnOffsetChangedListener(presenter);
  }

  public void setLoading(boolean cancel, boolean show, String text) {
    mPbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void showPageCount() {
    vvPageCountContainer.setVisibility(View.VISIBLE);
  }

  public void setupSeekBar() {
    // The seek bar runs from 0 to 1000, so values passed to setProgress are on that scale.
    mControlSeek.setMax(1000);
  }

  public void lockAppBar() {
    // The app bar only expands, with animation, when it sits in a CoordinatorLayout whose behavior
    // is an InAppBarBehavior; otherwise the call does nothing.
    if (mAppBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
      if (((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior() instanceof InAppBarBehavior) {
        ((InAppBarBehavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior()).setExpanded(true, true);
      }
    }
  }

  public void setEmpty() {
    mPbLoading.setVisibility(View.GONE);
  }

  @Override public void onPause() {
    super.onPause();
    presenter.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    presenter.onResume();
  }

  public void setProgress(int progress) {
    this.mControlSeek.setProgress(progress);
  }

  public void updateTime(long length, long time) {
    // The first label shows the current time and the second shows the total length.
    mControlTime1.setText(StringUtils.formatDuration(time));
    mControlTime2.setText(StringUtils.formatDuration(length));
  }

  public void setPlaying(boolean playing) {
    this.mControlIvPlay.setImageResource(playing ? R.drawable.kk : R.drawable.js);
  }

  public void setRightButtonEnabled(boolean enabled) {
    mToolbar.setRightButtonClickable(enabled);

    if (enabled) mToolbar.setRightTextColor(ResourceUtils.getColor(R.color.ap));
    else mToolbar.setRightTextColor(ResourceUtils.getColor(R.color.c2));
  }

  public void refreshSelection(final int oldP, final int newP) {
    // A moved selection redraws both rows; if old and new are the same, that row is redrawn only
    // once.
    if (oldP != newP) {
      adapter.notifyItemChanged(oldP);
      adapter.notifyItemChanged(newP);
    } else {
      adapter.notifyItemChanged(newP);
    }
    // The scroll to the new row runs 400 ms after the change notices.
    mRecyclerView.postDelayed(new Runnable() {
      @Override public void run() {
        mRecyclerView.smoothScrollToPosition(newP);
      }
    }, 400);
  }

  public FrameLayout getPlayerArea() {
    return mPlayerArea;
  }
}
