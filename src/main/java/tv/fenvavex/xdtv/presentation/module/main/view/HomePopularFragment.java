/*
 * Builds the Popular tab: a SwipeRefreshLayout over a coordinator layout with an app bar, an
 * auto-scrolling banner, a user-guide view and a nested HomePopularFeedFragment. initView runs in
 * a fixed order: views first, then the guide, the banner and the feed fragment, and last the
 * refresh and app-bar wiring, which hands the swipe layout to the feed. Pull-to-refresh is allowed
 * only while the app bar is fully expanded and the banner is not being touched. When the feed
 * reports a successful load, the guide is shown if GuidePrefs allows it.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Space;

import org.libpag.PAGFile;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.PagUtil;
import tv.fenvavex.xdtv.library.view.common.UserGuideView;
import tv.fenvavex.xdtv.library.view.scrollbanner.BannerPagerAdapter;
import tv.fenvavex.xdtv.library.view.scrollbanner.DotIndicatorView;
import tv.fenvavex.xdtv.library.view.scrollbanner.HorizonScrollBanner;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseBlankFragment;
import tv.fenvavex.xdtv.presentation.module.main.presenter.HomePopularPresenter;

public class HomePopularFragment extends BaseBlankFragment<HomePopularPresenter> {

    public SwipeRefreshLayout swipeRefreshLayout;
    public AppBarLayout mAppBarLayout;
    public CoordinatorLayout coordinatorLayout;
    public UserGuideView userGuideView;
    public Space space;
    public HorizonScrollBanner banner;
    public DotIndicatorView indicatorView;
    public HomePopularFeedFragment feedFragment;
    /**
     * Last app-bar offset: 0 when fully expanded and negative as the bar collapses. The banner
     * touch listener reads it to decide whether refresh may come back on.
     */
    private int appBarOffset;

    @Override
    protected void initData() {
        presenter = new HomePopularPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c4;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initView();
    }

    private void initView() {
        // Must run first, because every later step dereferences the fields it fills.
        findViews();
        initUserGuide();
        initBanner();
        initFeedFragment();
        initRefreshAndAppBar();
    }

    private void findViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.s4);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.hj);
        mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.hi);
        userGuideView = (UserGuideView) rootView.findViewById(R.id.a34);
        space = (Space) rootView.findViewById(R.id.a13);
        banner = (HorizonScrollBanner) rootView.findViewById(R.id.hm);
        indicatorView = (DotIndicatorView) rootView.findViewById(R.id.s3);
    }

    private void initFeedFragment() {
        // Reuses a feed fragment the child manager already holds in the container, so re-creating
        // this fragment never adds a second copy.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.h0);
        feedFragment = existing instanceof HomePopularFeedFragment
                ? (HomePopularFeedFragment) existing : new HomePopularFeedFragment();
        if (feedFragment == existing) {
            // Already held by the child fragment manager; reuse it.
        } else if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getChildFragmentManager().beginTransaction().add(R.id.h0,
                    feedFragment)
                    .commit();
        } else {
            // Only logs, with a new NullPointerException as the cause; nothing is thrown and the
            // listener below is still set.
            LogWrapper.errorWithCause("HomePopularFragment", "无法初始化Feed流列表Fragment：", new NullPointerException());
        }
        feedFragment.setLoadSuccessListener(new HomePopularFeedFragment.LoadSuccessListener() {
            @Override
            public void loadSuccess() {
                // Fires on each successful feed load, but shows the guide only while GuidePrefs
                // allows it and a presenter exists.
                if (GuidePrefs.shouldShowGuide() && presenter != null) {
                    presenter.showGuide();
                }
            }
        });
    }

    private void initUserGuide() {
        //新手引导
        PAGFile pagFile = PagUtil.loadPag("user_guide_card.pag", true);
        userGuideView.animView.setFile(pagFile);
        userGuideView.animView.setScaleMode(1);
        // The presenter handles clicks on both the icon and the text; the text starts hidden.
        userGuideView.iconView.setOnClickListener(presenter);
        userGuideView.textView.setVisibility(View.GONE);
        userGuideView.textView.setOnClickListener(presenter);
    }

    public void playUserGuide() {
        if (userGuideView.animView != null) {
            userGuideView.animView.play();
        }
    }

    private void initBanner() {
        banner.setClipToPadding(false);
        banner.setScaleRatio(1F);
        banner.setViewPadding(0);
        banner.setItemDivider(0);
        banner.setAdapter(new BannerPagerAdapter());
        banner.setCurrentItem(0);
        banner.setScrollInterval(3000l);
        banner.setIndicatorView(indicatorView);
        banner.setOffscreenPageLimit(2);
        // Touch handling is attached after the banner is configured so it can switch refresh on
        // and off.
        initBannerTouchListener();
    }

    private void initBannerTouchListener() {
        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸轮播图时禁用下拉刷新，抬起后恢复
                swipeRefreshLayout.setEnabled(false);
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    // On release or cancel, refresh comes back only if the app bar is fully
                    // expanded. For example, an offset of -120 keeps it off.
                    swipeRefreshLayout.setEnabled(appBarOffset == 0);
                }
                // Returning false leaves the event unconsumed, so the banner still gets it for
                // swiping.
                return false;
            }
        });
    }

    private void initRefreshAndAppBar() {
        swipeRefreshLayout.setColorSchemeResources(R.color.ap);
        //监听AppBar偏移
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Stored so the banner touch listener can restore the right refresh state after a
                // touch.
                appBarOffset = verticalOffset;
                // Only an offset of 0, a fully expanded app bar, lets a downward pull start a
                // refresh; any collapse disables it.
                if (verticalOffset == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // Depends on initFeedFragment having set feedFragment; the feed then makes its presenter
        // the refresh listener.
        feedFragment.setSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    public String getPageId() {
        // Returns the same page id as HomePopularFeedFragment.
        return "10001001";
    }

    @Override
    public boolean isAutoReport() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This literal matches the class name that HomePopularFeedFragment checks its tab
            // events against.
            MainTab.sourceTag = "HomePopularFragment";
        }
    }

    public void scrollToTop() {
        // Looks up the app bar again by id, expands it without animation, then scrolls the feed to
        // its top.
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.hi);
        appBarLayout.setExpanded(true, false);
        feedFragment.scrollToTop();
    }

}
