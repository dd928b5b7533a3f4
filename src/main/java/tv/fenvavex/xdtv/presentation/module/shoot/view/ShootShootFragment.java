/*
 * Drives a camera shooting screen through three states (preparing, recording, finished) and lays
 * its views out for portrait or landscape holding. The presenter is the listener for every button,
 * the toolbar, the filter pager and the beauty toggle, and calls back into the public methods here
 * to switch state, load videos and update the timer. An orientation listener tracks the device
 * angle and, while the page is visible, re-applies the camera rotation and re-enters the current
 * state so the views match. The first time the page becomes visible it builds the camera preview,
 * opens the camera and sizes the player; destroying the view resets that so the next visit builds
 * them again. Switching between square and full-screen mode slides the top and bottom masks and
 * the preview together in one animation.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.io.File;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.camera.CameraController;
import tv.fenvavex.xdtv.library.camera.CameraPreviewView;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.MediaStoreUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.view.VerticalViewPager.VerticalViewPager;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewPagerFragment;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.shoot.adapter.FilterPagerAdapter;
import tv.fenvavex.xdtv.presentation.module.shoot.filter.ShootFragmentPresenter;

public class ShootShootFragment extends BaseViewPagerFragment<ShootFragmentPresenter> {
    @BindView(R.id.y8)
    View mVTopMask;
    @BindView(R.id.y5)
    TabLayout mTlFilters;
    @BindView(R.id.y9)
    View mVPanelContainer;
    @BindView(R.id.xt)
    CheckBox mCbBeauty;
    @BindView(R.id.xu)
    View mCbBeautyLay;
    @BindView(R.id.yn)
    View mVTransform;
    @BindView(R.id.y7)
    View mVBottomMask;
    @BindView(R.id.xv)
    View mVCancel;
    @BindView(R.id.xx)
    View mVConfirm;
    @BindView(R.id.y3)
    VerticalViewPager mVpFilterPage;
    @BindView(R.id.ym)
    CustomToolbar mCustomToolbar;
    @BindView(R.id.yf)
    ImageView mIvStart;
    @BindView(R.id.yg)
    TextView mTvTime;
    @BindView(R.id.yh)
    View mVTimeContainer;
    @BindView(R.id.y_)
    ImageButton mIBtnPlay;
    @BindView(R.id.y0)
    View mTvLandFilterTip;
    @BindView(R.id.yj)
    TextView mTvLandTime;
    @BindView(R.id.yk)
    View mVTimeTip;
    @BindView(R.id.ya)
    CustomPlayerView mPlayerView;
    @BindView(R.id.yb)
    View mVPortraitContainer;
    @BindView(R.id.y1)
    View mVFilterNameContainer;
    @BindView(R.id.y2)
    View mVLandFilterNameContainer;
    @BindView(R.id.y6)
    View mVMask;
    @BindView(R.id.xy)
    TextView mTvCurrentFilter;
    @BindView(R.id.yi)
    View mVLandTimeContainer;
    @BindView(R.id.yl)
    View mVLandTimeTip;
    @BindView(R.id.xz)
    TextView mTvLandCurrentFilter;
    @BindView(R.id.ye)
    ViewGroup mRootView;
    @BindView(R.id.xw)
    View mVCompleteContainer;
    @BindView(R.id.yc)
    FrameLayout mFlPreviewContainer;
    /**
     * Built lazily on the first onPageVisible and added to mFlPreviewContainer, so it is null
     * before that.
     */
    private CameraPreviewView previewView;
    /**
     * Current screen state; refreshState re-enters whichever state this holds.
     */
    private ShootState shootState;
    /**
     * True until the first onPageVisible finishes setup, and reset in onDestroyView; it also makes
     * mask animations near-instant and filter page changes unanimated during setup.
     */
    private boolean firstLayout = true;
    /**
     * Tracks the hysteresis-filtered holding of the device, not the Activity's configuration.
     */
    private boolean portrait = true;
    private static final int screenWidth = DeviceInfo.getScreenWidth();
    /**
     * Static but not final: assigned from the real display height each time initViews runs.
     */
    private static int screenHeight;
    private static final int previewMargin = ResourceUtils.getDimensionPixelSize(R.dimen.c7);
    private static final int maskHeight = ResourceUtils.getDimensionPixelSize(R.dimen.rp);
    private static final int playButtonSize = ResourceUtils.getDimensionPixelSize(R.dimen.rl);
    CheckBox rightToggle;
    /**
     * Player size in pixels; equal values mean the square (not full-screen) layout, which
     * updateRecorderMode passes to the camera.
     */
    private int playerWidth, playerHeight;
    /**
     * Camera rotation in degrees, always one of 0, 90, 180 or 270 as set by the orientation
     * listener.
     */
    private int rotation = 0;
    private OrientationEventListener orientationListener;
    /**
     * Height left under the square preview and the top mask; for a 1080x1920 screen with a 120 px
     * mask this is 1920 - 120 - 1080 = 720.
     */
    private int panelHeight;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates and binds the layout, so the bound fields are usable only after
        // this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        return view;
    }

    private void initViews() {
        // Must be set before panelHeight and the play button position, which both derive from it.
        screenHeight = DeviceInfo.getRealScreenHeight(getActivity());
        panelHeight = screenHeight - maskHeight - screenWidth;
        this.shootState = ShootState.preShoot;
        applyRecorderConfig();
        mCustomToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.bp));
        mCustomToolbar.setLeftBackImage(R.drawable.m6);
        rightToggle = new CheckBox(getContext());
        rightToggle.setId(R.id.yd);
        rightToggle.setButtonDrawable(R.drawable.ba);
        rightToggle.setChecked(true);
        mCustomToolbar.setRightView(rightToggle);
        mCustomToolbar.setLeftButtonClick(presenter);
        mCustomToolbar.setRightButtonClick(presenter);
        ((ViewGroup.MarginLayoutParams) mVBottomMask.getLayoutParams()).topMargin = screenWidth;
        // A clickable image becomes the toolbar title; its clicks go to the presenter under the
        // container's id.
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.iw);
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setId(R.id.oh);
        container.setOnClickListener(presenter);
        int imgMargin = ResourceUtils.getDimensionPixelSize(R.dimen.rt);
        lp.setMargins(imgMargin, imgMargin, imgMargin, imgMargin);
        container.addView(iv, lp);
        mCustomToolbar.setTitleView(container);
        mPlayerView.setControlsHidden(true);
        mVPanelContainer.getLayoutParams().height = panelHeight;
        mIvStart.setOnClickListener(presenter);
        mVCancel.setOnClickListener(presenter);
        mVConfirm.setOnClickListener(presenter);
        mCbBeautyLay.setOnClickListener(presenter);
        rightToggle.setOnCheckedChangeListener(presenter);
        // The tab layout takes its tabs from this adapter, so the adapter must be set before
        // setupWithViewPager.
        mVpFilterPage.setAdapter(new FilterPagerAdapter(getChildFragmentManager(), getContext()));
        mTlFilters.setupWithViewPager(mVpFilterPage);
        mTlFilters.setTabMode(TabLayout.MODE_SCROLLABLE);
        mVpFilterPage.addOnPageChangeListener(presenter);
        mVTransform.setOnClickListener(presenter);
        // Lifts the finished-state controls above the navigation bar when the device has one.
        if (DeviceInfo.hasNavigationBar(getActivity())) {
            ((ViewGroup.MarginLayoutParams) mVCompleteContainer.getLayoutParams()).bottomMargin = DeviceInfo.getNavigationBarHeight(getContext());
        }
        // Each tab gets the same custom layout; the listeners below look up the tab text inside it
        // by android.R.id.text1.
        for (int i = 0; i < mTlFilters.getTabCount(); i++) {
            TabLayout.Tab tab = mTlFilters.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.hp);
            }
        }
        mTlFilters.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                tv.setTextColor(ResourceUtils.getColor(R.color.ap));
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                // Only moves the pager when the tab and the page differ, so a page change that
                // already selected this tab does not set the page again.
                if (mVpFilterPage != null && mVpFilterPage.getCurrentItem() != tab.getPosition()) {
                    mVpFilterPage.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                if (tv != null) {
                    tv.setTextColor(ResourceUtils.getColor(R.color.e2));
                    tv.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener was added after the first tab was already selected, so it never ran for
        // that tab; the selected styling is applied to it here by hand.
        TabLayout.Tab tab = mTlFilters.getTabAt(0);
        if (tab != null) {
            TextView tv = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
            tv.setTextColor(ResourceUtils.getColor(R.color.ap));
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        }
        // Centers the play button vertically on the full screen height (integer halves, so odd
        // sizes round down).
        mIBtnPlay.setY(screenHeight / 2 - playButtonSize / 2);
        mIBtnPlay.setOnClickListener(presenter);
        orientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Hysteresis: from portrait the state flips only inside 75–105 or 255–285 degrees,
                // and from landscape only inside 345–15 or 165–195, so angles near 45 degrees
                // never toggle back and forth. For example, 60 while portrait stays portrait, and
                // 80 flips to landscape.
                boolean newPortrait = portrait;
                if (portrait) {
                    if ((orientation > 75 && orientation < 105) || (orientation > 255 && orientation < 285)) {
                        newPortrait = false;
                    }
                } else {
                    if ((orientation < 15 || orientation > 345) || (orientation >= 165 && orientation <= 195)) {
                        newPortrait = true;
                    }
                }
                // The camera rotation is recomputed on every sensor event even when the holding
                // does not change: portrait gives 180 for 90–270 and 0 otherwise, landscape gives
                // 90 for 1–179 and 270 otherwise.
                if (newPortrait) {
                    if (orientation >= 90 && orientation <= 270) {
                        rotation = 180;
                    } else {
                        rotation = 0;
                    }
                } else {//landscape
                    if (orientation > 0 && orientation < 180) {//rotation 左右横屏旋转
                        rotation = 90;
                    } else {
                        rotation = 270;
                    }
                }
                // Layout work runs only on an actual portrait/landscape change, not on every angle
                // event.
                if (portrait != newPortrait) {
                    portrait = newPortrait;
                    refreshOrientation();
                }
            }
        };
        // Devices without a usable sensor keep the listener off, so the screen stays in its
        // portrait layout.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Orientation changes while the page is hidden only update the fields; the views catch up when
     * the state is next entered.
     */
    private void refreshOrientation() {
        if (isPageVisible()) {
            applyRecorderConfig();
            refreshState();
        }
    }

    public CustomPlayerView getPlayerView() {
        return mPlayerView;
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // One-time setup: the preview view is added to its container before the camera is opened,
        // then the presenter gets the output path and the player before the first state refresh.
        if (firstLayout) {
            previewView = new CameraPreviewView(getContext());
            mFlPreviewContainer.addView(previewView);
            CameraController.getInstance().openCamera();
            presenter.setPreviewPath();
            presenter.bindPlayerView(mPlayerView);
            refreshState();
            applyRecorderConfig();
            // The player starts full screen; setFullScreen later switches it between square and
            // full-screen sizes.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPlayerView.getLayoutParams();
            playerWidth = screenWidth;
            playerHeight = screenHeight;
            layoutParams.width = playerWidth;
            layoutParams.height = playerHeight;
            if (EditSession.getInstance().isShowFrontCamera()) {
                presenter.syncEffectState(true);
            } else {
                presenter.applyEffects(true);
            }
            // The toggle's change listener is the presenter, so this set notifies it only when the
            // checked state actually changes; it is unchecked when the edit session has changes or
            // guest mode is on.
            if (EditSession.getInstance().isHasChanges() || UserSession.isGuestMode()) {
                rightToggle.setChecked(false);
            } else {
                rightToggle.setChecked(true);
            }
            firstLayout = false;
        } else {
            // Later visits only re-apply the current effects, since the preview and camera from
            // the first visit still exist.
            presenter.applyEffects(true);
        }
    }

    @Override
    protected void onPageHidden() {
        super.onPageHidden();
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the fragment stops, the recorded file at the presenter's path is handed to the
        // media scanner if it exists on disk.
        File previewFile = new File(presenter.getVideoFilePath());
        if (previewFile.exists()) {
            MediaStoreUtil.scanFile(previewFile, true);
        }
    }

    public void setVideos(VideoWrapper[] videos, boolean play, boolean keepPosition) {
        // keepPosition resumes at the player's current position; otherwise loading restarts at 0.
        mPlayerView.loadAtWithFlag(videos, null, play, keepPosition ? mPlayerView.position() : 0L, true);
    }

    public void play() {
        mPlayerView.play();
    }

    /**
     * The player and the camera preview share the screen area, so exactly one of the two is shown
     * at a time.
     */
    public void setPlayerVisible(boolean visible) {
        if (visible) {
            mPlayerView.setVisibility(View.VISIBLE);
            mFlPreviewContainer.setVisibility(View.GONE);
        } else {
            mPlayerView.setVisibility(View.GONE);
            mFlPreviewContainer.setVisibility(View.VISIBLE);
        }
    }

    public ViewPager getFilterPager() {
        return mVpFilterPage;
    }

    /**
     * During first setup the page is set without smooth scrolling so the initial filter appears at
     * once.
     */
    public void setFilterPage(int pos) {
        if (firstLayout) {
            getFilterPager().setCurrentItem(pos, false);
        } else {
            getFilterPager().setCurrentItem(pos);
        }
    }

    public void setFilterTabsVisible(boolean visible) {
        mTlFilters.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Always reports landscape to the camera and passes the latest angle from the orientation
     * listener.
     */
    private void applyRecorderConfig() {
        CameraController.getInstance().setLandscape(true);
        CameraController.getInstance().setRotation(rotation);
    }

    /**
     * Guest mode is set to the opposite of the fullscreen flag. Square mode sizes the player
     * screenWidth by screenWidth below the top mask; full-screen mode fills the screen with no
     * margin.
     */
    public void setFullScreen(boolean fullscreen) {
        UserSession.setGuestMode(!fullscreen);
        animateMasks(fullscreen);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPlayerView.getLayoutParams();
        if (!fullscreen) {
            playerWidth = playerHeight = screenWidth;
            layoutParams.setMargins(0, maskHeight, 0, 0);
        } else {
            playerWidth = screenWidth;
            playerHeight = screenHeight;
            layoutParams.setMargins(0, 0, 0, 0);
        }
        layoutParams.width = playerWidth;
        layoutParams.height = playerHeight;
    }

    private void animateMasks(final boolean fullscreen) {
        // Scale that maps the mask's travel onto the preview's travel. (screenHeight -
        // screenWidth) / 2 is integer division before the cast; with 1920, 1080 and a 120 px mask
        // this is (420 - 120) / 120 = 2.5.
        final float ratio = (float) ((screenHeight - screenWidth) / 2 - maskHeight) * 1.0f / (float) maskHeight;
        // Clears any view animation still running on the masks before the position-driven
        // animation moves them.
        if (mVTopMask.getAnimation() != null) {
            mVTopMask.clearAnimation();
        }
        if (mVBottomMask.getAnimation() != null) {
            mVBottomMask.clearAnimation();
        }
        if (fullscreen) {
            // Full-screen branch: tra runs from 0 to -maskHeight. With the numbers above the top
            // mask slides from 0 to -120, the preview from -300 to 0, and the bottom mask (ratio
            // (1920 - 1200) / 120 = 6) from 1200 to 1920, so both masks leave the screen.
            final float bottomStartX = screenWidth + maskHeight;
            final float bottomRatio = (screenHeight - bottomStartX) * 1.0f / (float) maskHeight;
            ValueAnimator animator = ValueAnimator.ofFloat(0.f, -maskHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float tra = (float) animation.getAnimatedValue();
                    mVTopMask.setY(tra);
                    mFlPreviewContainer.setY(-(tra + maskHeight) * ratio);
                    mVBottomMask.setY(bottomStartX - tra * bottomRatio);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // In full screen the play button returns to the vertical center of the screen.
                    mIBtnPlay.setY(screenHeight / 2 - playButtonSize / 2);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // A 1 ms duration during first setup makes the masks jump straight to their final
            // place.
            animator.setDuration(firstLayout ? 1 : 500);
            animator.start();
        } else {
            // Square branch: tra runs from -maskHeight to 0, the reverse of the full-screen path.
            // With the numbers above the top mask returns from -120 to 0, the preview from 0 to
            // -300 and the bottom mask from 1920 to 1200.
            final float topStartX = -maskHeight;
            final float bottomStartX = screenHeight;
            final float bottomRatio = (float) (screenHeight - (maskHeight + screenWidth)) * 1.0f / (float) maskHeight;
            // The extra mask view is only ever made visible here; no code in this class hides it
            // again.
            if (mVMask.getVisibility() != View.VISIBLE) {
                mVMask.setVisibility(View.VISIBLE);
            }
            ValueAnimator animator = ValueAnimator.ofFloat(topStartX, 0.f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float tra = (float) animation.getAnimatedValue();
                    mVTopMask.setY(tra);
                    mFlPreviewContainer.setY(-(tra + maskHeight) * ratio);
                    mVBottomMask.setY(bottomStartX - (tra + maskHeight) * bottomRatio);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // In square mode the play button sits the preview's offset (ratio *
                    // maskHeight, 300 px in the example) above the screen center.
                    mIBtnPlay.setY(screenHeight / 2 - playButtonSize / 2 - (int) (ratio * (float) maskHeight));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(firstLayout ? 1 : 500);
            animator.start();
        }
    }

    /**
     * Re-enters the current state so its views are laid out for the current orientation; it also
     * runs on first visibility.
     */
    public void refreshState() {
        switch (shootState) {
            case preShoot:
                enterPreShoot();
                break;
            case shooting:
                enterShooting();
                break;
            case complete:
                enterComplete();
                break;
        }
    }

    public void enterShooting() {
        shootState = ShootState.shooting;
        // The orientation listener stays off while recording, so the layout is frozen in the
        // orientation recording started in.
        orientationListener.disable();
        setFilterTabsVisible(false);
        mIvStart.setImageResource(R.drawable.ki);
        mVTransform.setVisibility(View.GONE);
        mCbBeauty.setVisibility(View.GONE);
        rightToggle.setVisibility(View.GONE);
        mVPanelContainer.setBackgroundResource(R.color.e1);
        mVpFilterPage.setVisibility(View.GONE);
        if (portrait) {
            mVTimeContainer.setVisibility(View.VISIBLE);
            mVLandTimeContainer.setVisibility(View.GONE);
            mTvTime.setText(StringUtils.formatDuration(0L));
            mCustomToolbar.setVisibility(View.GONE);
            // In portrait the toolbar is hidden and the presenter is asked to hide the tab layout;
            // in landscape the timer and play button are turned by the display rotation instead.
            presenter.postShowTabLayout(false);
            mIBtnPlay.setRotation(0.f);
        } else {
            mVTimeContainer.setVisibility(View.GONE);
            mVLandTimeContainer.setVisibility(View.VISIBLE);
            mTvLandTime.setText(StringUtils.formatDuration(0L));
            int rot = getDisplayRotation();
            mVLandTimeContainer.setRotation(rot);
            mIBtnPlay.setRotation(rot);
        }
        // Passes the camera whether the player is square (playerWidth == playerHeight) or full
        // screen.
        updateRecorderMode();
    }

    private void updateRecorderMode() {
        CameraController.getInstance().setEffectStrength(playerWidth == playerHeight);
    }

    /**
     * Resets the timer and finished-state views and turns orientation tracking back on; the player
     * is hidden so the live camera preview shows.
     */
    public void enterPreShoot() {
        this.shootState = ShootState.preShoot;
        orientationListener.enable();
        mVCompleteContainer.setVisibility(View.GONE);
        mVPanelContainer.setVisibility(View.VISIBLE);
        mVTransform.setVisibility(View.VISIBLE);
        mCbBeauty.setVisibility(View.VISIBLE);
        rightToggle.setVisibility(View.VISIBLE);
        mIvStart.setImageResource(R.drawable.k0);
        mVpFilterPage.setVisibility(View.VISIBLE);
        if (portrait) {
            mCustomToolbar.setVisibility(View.VISIBLE);
            mCustomToolbar.setLeftContainerVisible(true);
            mCustomToolbar.setRightContainerVisible(true);
            mCustomToolbar.setTitleContainerVisible(true);
            mCustomToolbar.setLeftBackImage(R.drawable.m6);
            mVTimeContainer.setVisibility(View.GONE);
            presenter.postShowTabLayout(true);
            mCbBeauty.setRotation(0.f);
            mVTransform.setRotation(0.f);
            // Portrait pages filters sideways; landscape makes the pager vertical so swiping along
            // the long side of the held device changes filters.
            mVpFilterPage.setVertical(false);
        } else {
            presenter.postShowTabLayout(false);
            mVLandTimeContainer.setVisibility(View.GONE);
            mVTimeContainer.setVisibility(View.GONE);
            mCustomToolbar.setVisibility(View.GONE);
            setFilterTabsVisible(false);
            // This local shadows the rotation field and holds the display rotation, not the camera
            // rotation.
            int rotation = getDisplayRotation();
            mCbBeauty.setRotation(rotation);
            mVTransform.setRotation(rotation);
            mVpFilterPage.setVertical(true);
            mVLandFilterNameContainer.setRotation(rotation);
            int margin = ResourceUtils.getDimensionPixelSize(R.dimen.co);
            // The filter name is shifted by the margin and aligned to the start for a display
            // rotation of 90 degrees, and shifted the other way and aligned to the end for any
            // other value.
            if (rotation == 90) {
                mTvLandCurrentFilter.setTranslationX(margin);
                ((LinearLayout.LayoutParams) mTvLandCurrentFilter.getLayoutParams()).gravity = Gravity.START;
                mTvLandFilterTip.setTranslationX(margin);
            } else {
                mTvLandCurrentFilter.setTranslationX(-margin);
                ((LinearLayout.LayoutParams) mTvLandCurrentFilter.getLayoutParams()).gravity = Gravity.END;
                mTvLandFilterTip.setTranslationX(-margin);
            }
        }
        setPlayerVisible(false);
        setPlayButtonVisible(false);
    }

    /**
     * Display rotation is the camera rotation turned half a circle: 0 gives 180, 90 gives 270, 180
     * gives 0 and 270 gives 90.
     */
    private int getDisplayRotation() {
        int rotation;
        rotation = (this.rotation + 180) % 360;
        return rotation;
    }

    /**
     * Shows the play button and the confirm/cancel controls in place of the shooting panel. It
     * does not enable the orientation listener again; that happens only in enterPreShoot.
     */
    public void enterComplete() {
        this.shootState = ShootState.complete;
        setPlayButtonVisible(true);
        mVPanelContainer.setVisibility(View.GONE);
        mVCompleteContainer.setVisibility(View.VISIBLE);
        // The landscape timer is swapped for the portrait one; updateTime also writes the portrait
        // text in landscape, so it already holds the final time.
        if (!portrait) {
            mVLandTimeTip.setVisibility(View.GONE);
            mVTimeContainer.setVisibility(View.VISIBLE);
            mVLandTimeContainer.setVisibility(View.GONE);
            mIBtnPlay.setRotation(0.f);
        }
        mVTimeTip.clearAnimation();
        mVTimeTip.setVisibility(View.GONE);
    }

    public void setBeautyChecked(boolean checked) {
        // Only changes the box when the state differs, so its change listener is not run
        // needlessly.
        if (mCbBeauty.isChecked() != checked) {
            mCbBeauty.setChecked(checked);
        }
    }

    public boolean isBeautyChecked() {
        return mCbBeauty.isChecked();
    }

    /**
     * A tip fades from full to 0.3 alpha over one second once per call. Without showTip only the
     * portrait text is updated and its tip hidden; with showTip the tip blinks unless recording is
     * finished, in which case it is hidden.
     */
    public void updateTime(long duration, boolean showTip) {
        String timeStr = StringUtils.formatDuration(duration);
        Animation animation = new AlphaAnimation(1.f, 0.3f);
        animation.setDuration(1000);
        if (!showTip) {
            mTvTime.setText(timeStr);
            mVTimeTip.clearAnimation();
            mVTimeTip.setVisibility(View.GONE);
        } else {
            if (portrait) {
                mTvTime.setText(timeStr);
                mVTimeTip.clearAnimation();
                if (shootState != ShootState.complete) {
                    mVTimeTip.startAnimation(animation);
                    mVTimeTip.setVisibility(View.VISIBLE);
                } else {
                    mVTimeTip.setVisibility(View.GONE);
                }
            } else {
                mTvLandTime.setText(timeStr);
                mVLandTimeTip.clearAnimation();
                // The portrait time text is updated in landscape too, so it is current when
                // enterComplete switches to the portrait timer.
                mTvTime.setText(timeStr);
                if (shootState != ShootState.complete) {
                    mVLandTimeTip.startAnimation(animation);
                    mVLandTimeTip.setVisibility(View.VISIBLE);
                } else {
                    mVLandTimeTip.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the player view's message queue as the timer for the presenter's runnables, so they run
     * on the UI thread.
     */
    public void removeCallbacks(Runnable runnable) {
        mPlayerView.removeCallbacks(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        mPlayerView.postDelayed(runnable, delay);
    }

    public void setPlayButtonVisible(boolean visible) {
        if (mIBtnPlay != null) {
            mIBtnPlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setFilterTabsShown(boolean show) {
        mTlFilters.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty name keeps the previous text but still shows the name box for two seconds.
     */
    public void setCurrentFilterName(String name) {
        if (portrait) {
            if (!TextUtils.isEmpty(name)) {
                mTvCurrentFilter.setText(name);
            }
            showFilterName();
        } else {
            if (!TextUtils.isEmpty(name)) {
                mTvLandCurrentFilter.setText(name);
            }
            showLandFilterName();
        }
    }

    /**
     * Cancels a running show so repeated filter changes restart the two-second display.
     */
    private void showFilterName() {
        Animation aa = createHideAnimation(mVFilterNameContainer);
        if (mVFilterNameContainer.getAnimation() != null) {
            mVFilterNameContainer.getAnimation().cancel();
        }
        mVFilterNameContainer.startAnimation(aa);
    }

    private void showLandFilterName() {
        Animation aa = createHideAnimation(mVLandFilterNameContainer);
        if (mVLandFilterNameContainer.getAnimation() != null) {
            mVLandFilterNameContainer.getAnimation().cancel();
        }
        mVLandFilterNameContainer.startAnimation(aa);
    }

    /**
     * The alpha stays at 1 throughout, so this works as a two-second timer: the listener shows the
     * view at start and hides it at the end rather than fading it.
     */
    private Animation createHideAnimation(final View view) {
        Animation aa = new AlphaAnimation(1.f, 1f);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        aa.setDuration(2000);
        return aa;
    }

    @Override
    protected void initData() {
        // The presenter is created here; the base class is expected to call initData before
        // onCreateView, because initViews registers the presenter as a listener.
        presenter = new ShootFragmentPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c8;
    }

    /**
     * After a finished recording, back asks the presenter to show its cancel dialog instead of
     * leaving; in every other state it closes the Activity.
     */
    public void handleBackPress() {
        if (shootState == ShootState.complete) {
            presenter.showCancelDialog();
        } else {
            finish();
        }
    }

    private void finish() {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops sensor updates while there is no view; the reset flag makes the next onPageVisible
        // rebuild the preview and reopen the camera.
        orientationListener.disable();
        firstLayout = true;
        if (mPlayerView != null) {
            mPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * States entered by refreshState, in the order a recording goes through them.
     */
    public enum ShootState {
        preShoot,
        shooting,
        complete
    }
}
