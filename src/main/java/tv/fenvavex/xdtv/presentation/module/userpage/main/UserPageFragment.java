/*
 * Shows a user profile header (avatar, name, fan, follow and like counts, a badge image and
 * certification text) above a ViewPager of content tabs. UserPagePresenter supplies the uid, the
 * isSelf flag and the loaded details, and it listens for pull-to-refresh. The public bind and
 * update methods are the entry points for data. The views are configured in onActivityCreated:
 * one's own page gets fixed tabs and a custom "more" tab, while another user's page gets a toolbar
 * with back, follow and chat actions and no tabs. Tapping the like count plays a heart animation,
 * with re-entry blocked by isLikeAnimating.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.main;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.MainTab;
import tv.fenvavex.xdtv.library.util.PagUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.view.TxPAGView;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewPagerFragment;
import tv.fenvavex.xdtv.presentation.module.main.TabIndicators;
import tv.fenvavex.xdtv.presentation.module.message.chat.ChatActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.editer.UserPageEditActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.editer.model.CropEditInfo;
import tv.fenvavex.xdtv.presentation.module.userpage.fans.UserPageFansActivity;
import tv.fenvavex.xdtv.presentation.module.userpage.pagevideo.UserPageVideoFragment;

public class UserPageFragment extends BaseViewPagerFragment<UserPagePresenter> implements Animator.AnimatorListener {
    /**
     * The simple class name, also written to MainTab.refTag and returned by getPageTag.
     */
    private static final String TAG = UserPageFragment.class.getSimpleName();

    @BindView(R.id.a35)
    RelativeLayout userInfoLayout;
    @BindView(R.id.a3_)
    LinearLayout mUserPageLayout;
    @BindView(R.id.a39)
    ImageView mIvAvatar;
    @BindView(R.id.a36)
    TxPAGView mLikePag;

    @BindView(R.id.a3a)
    TextView mTvFansCount;

    @BindView(R.id.a3c)
    TextView mTvFollowCount;

    @BindView(R.id.a3e)
    TextView mTvLikeCount;

    @BindView(R.id.a3l)
    ImageView vImageView;

    @BindView(R.id.a3m)
    TextView vTextView;

    @BindView(R.id.a3k)
    View vDescLay;

    @BindView(R.id.a3g)
    TextView mTvName;

    @BindView(R.id.a3o)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.a38)
    AppBarLayout mAb;

    @BindView(R.id.h2)
    CustomToolbar mToolbar;

    @BindView(R.id.a3i)
    TabLayout mTabs;

    @BindView(R.id.a3h)
    ViewPager mVpTabContent;

    @BindView(R.id.nu)
    LinearLayout mineLay;

    @BindView(R.id.h5)
    TextView tvGoToChat;

    @BindView(R.id.a3p)
    View divideLine;
    /**
     * Set to true when heart playback starts and back to false only in onAnimationEnd. While it is
     * true, further taps do nothing.
     */
    private boolean isLikeAnimating = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.cg;
    }

    @Override
    protected void initData() {
        // initViews later reads getUid() and isSelf() from this presenter, so it must exist before
        // onActivityCreated.
        presenter = new UserPagePresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The real setup runs here, after the base class's onActivityCreated, instead of in the
        // empty initViews(View) override.
        initViews();
    }

    @Override
    protected void initViews(View rootView) {

    }

    private void initViews() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.ap);
        // The presenter itself receives onRefresh when the user pulls down.
        mSwipeRefreshLayout.setOnRefreshListener(presenter);

        // Pull-to-refresh is only allowed while the app bar is fully expanded
        mAb.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded. Any collapse disables the
                // refresh layout, so a downward drag then scrolls the header back instead of
                // starting a refresh.
                if (verticalOffset == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        // The adapter is built with the uid and isSelf flag, so it can decide which pages to
        // create for this profile.
        final UserPagerAdapter adapter = new UserPagerAdapter(getChildFragmentManager(), getContext(), presenter.getUid(), presenter.isSelf());
        mVpTabContent.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on each swipe.
        mVpTabContent.setOffscreenPageLimit(2);

        if (presenter.isSelf()) {
            mToolbar.setVisibility(View.GONE);
            mineLay.setVisibility(View.VISIBLE);
            // setupWithViewPager creates the tabs from the adapter. initTabs reads getTabAt(2), so
            // it must run after this call.
            mTabs.setupWithViewPager(mVpTabContent);
            mTabs.setTabMode(TabLayout.MODE_FIXED);
            adapter.notifyDataSetChanged();

            mTabs.setVisibility(View.VISIBLE);
            initTabs();
        } else {

            // Another user's page: the divider and tabs are hidden, and the toolbar carries back
            // and follow actions.
            divideLine.setVisibility(View.GONE);

            mToolbar.setVisibility(View.VISIBLE);
            mineLay.setVisibility(View.GONE);
            mToolbar.setLeftBackImage(R.drawable.pi);
            mToolbar.setRightTextColor(ResourceUtils.getColor(R.color.e2));
            mToolbar.setRightTextPadding(ResourceUtils.getDimensionPixelSize(R.dimen.cu));
            mToolbar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
            mToolbar.setLeftButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPageFragment.this.getActivity().finish();
                }
            });
            mToolbar.setRightButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The follow action is handed to the presenter, which is expected to reload
                    // and call updateFollowButton.
                    presenter.onClickWatch();
                }
            });
            tvGoToChat.setText(ResourceUtils.getString(R.string.cp));
            tvGoToChat.setVisibility(View.VISIBLE);
            // Passing null shows the default follow label until real details arrive.
            updateFollowButton(null);
            mTabs.setVisibility(View.GONE);
            // Only the bottom padding changes; the other three sides keep their current values.
            mUserPageLayout.setPadding(mUserPageLayout.getPaddingLeft(), mUserPageLayout.getPaddingTop(),
                    mUserPageLayout.getPaddingRight(), ResourceUtils.getDimensionPixelSize(R.dimen.sj));

            // Only the top padding of the info block changes.
            userInfoLayout.setPadding(userInfoLayout.getPaddingLeft(),
                    ResourceUtils.getDimensionPixelSize(R.dimen.tj),
                    userInfoLayout.getPaddingRight(),
                    userInfoLayout.getPaddingBottom());
        }
        // Open the drafts tab when drafts exist
        if (DraftManager.getInstance().getUnpublishedDrafts().size() > 0) {
            // This check runs for both branches. Editing flags are cleared first, then page 1 (the
            // draft tab, per updateDraftTabText) is shown without a scroll animation.
            DraftManager.getInstance().clearEditingFlags();
            mVpTabContent.setCurrentItem(1, false);
        }
    }

    private void initTabs() {
        int unselectedColor = ResourceUtils.getColor(R.color.du);
        int selectedColor = ResourceUtils.getColor(R.color.ap);
        int tabTextSize = ResourceUtils.getDimensionPixelSize(R.dimen.u0);

        // Only tab 2 gets a custom view up front. Tabs 0 and 1 get one lazily, on their first
        // selection in onTabSelected. Until then, updateVideoTabText and updateDraftTabText find
        // no custom view and change nothing.
        mTabs.getTabAt(2).setCustomView(createTabView(tabTextSize, unselectedColor));
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabView = (TextView) tab.getCustomView();

                // Builds a TextView styled like createTabView, copying the tab's own text.
                if (tabView == null) {
                    tabView = new TextView(mTabs.getContext());
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tabView.setLayoutParams(lp);
                    tabView.setGravity(Gravity.CENTER);
                    tabView.setText(tab.getText());
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                    tab.setCustomView(tabView);
                }
                tabView.setTextColor(selectedColor);
                // Bold is applied on top of the current typeface. onTabUnselected resets to the
                // default typeface with normal style.
                tabView.setTypeface(tabView.getTypeface(), Typeface.BOLD);
                // Guarded because the pager field can be null when this fires outside the bound
                // lifetime.
                if (mVpTabContent != null)
                    mVpTabContent.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabView = (TextView) tab.getCustomView();
                if (tabView != null) {
                    tabView.setTextColor(unselectedColor);
                    tabView.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setCurrentPage(int page) {
        mVpTabContent.setCurrentItem(page);
    }

    private View createTabView(int tabTextSize, int color) {
        TextView tabView = new TextView(mTabs.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabView.setLayoutParams(lp);
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(R.string.h9);

        // The view is registered under "TAB_MORE" so TabIndicators can mark it. When indicators
        // are enabled, it is marked as selected immediately.
        TabIndicators.register("TAB_MORE", tabView);
        if (TabIndicators.enabled) {
            TabIndicators.setSelected("TAB_MORE", true);
        }
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tabView.setTextColor(color);
        tabView.setTypeface(null, Typeface.NORMAL);
        return tabView;
    }

    public void updateDraftTabText() {
        // The label gets the unpublished draft count appended. With 3 drafts it reads "<label> 3";
        // with none it stays the plain label.
        String text = ResourceUtils.getString(R.string.dx);
        if (!CollectionUtils.isEmpty(DraftManager.getInstance().getUnpublishedDrafts())) {
            int draftCount = DraftManager.getInstance().getUnpublishedDrafts().size();
            if(draftCount != 0) {
                text = text + " " + draftCount;
            }
        }
        if (mTabs != null) {
            // Text is written only when tab 1 already has a custom TextView, that is after it has
            // been selected once.
            TextView draftTabView = (TextView) mTabs.getTabAt(1).getCustomView();
            if (draftTabView != null) {
                draftTabView.setText(text);
            }
        }
    }

    public void updateVideoTabText() {
        String text = ResourceUtils.getString(R.string.ou);
        if (UserSession.getUser() != null) {
            // Counts come from the signed-in UserSession user, not from the displayed details. For
            // example, 2 channel videos + 3 alone videos + 1 act gives "<label> 6", and a total of
            // 0 keeps the plain label.
            int videoCount = UserSession.getUser().getChannelVideoNum() +
                    UserSession.getUser().getAloneVideoNum() + UserSession.getUser().getActNum();
            if(videoCount > 0)
                text = text + " " + videoCount;
        }
        if (mTabs != null) {
            TabLayout.Tab videoTab = mTabs.getTabAt(0);
            TextView videoTabView = videoTab != null ? (TextView) videoTab.getCustomView() : null;
            if (videoTabView != null) {
                videoTabView.setText(text);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Reads the edited info back under "KEY_USER_INFO_DETAIL". Details are reloaded
            // whenever the result is OK with data, even if this extra is absent.
            CropEditInfo info = data.getParcelableExtra("KEY_USER_INFO_DETAIL");
            presenter.loadUserDetail();
            if (info != null) {
                // A null URL sends loadAvatar to its file branch, so the cropped image shows at
                // once while loadUserDetail fetches fresh data.
                loadAvatar(null, info.getCropEdImg());
            }
        }
    }

    @OnClick({R.id.h5, R.id.a39, R.id.a3g, R.id.a3b, R.id.a3d, R.id.a3f})
    protected void onclick(View v) {
        // h5 is the chat button, a39 the avatar and a3g the name. a3b and a3d open the fans
        // activity with mode 1 or 2, and a3f plays the heart animation.
        switch (v.getId()) {
            case R.id.h5:
                Bundle bundle = new Bundle();
                bundle.putString("uid", presenter.getUid());
                // The details may still be null here if they have not loaded yet; they are passed
                // to ChatActivity as they are.
                bundle.putParcelable("user", presenter.getUserDetailInfo());
                ChatActivity.start(getActivity(), bundle);
                break;
            case R.id.a39:
            case R.id.a3g:
                // Editing opens only on one's own page and only once details are loaded; other
                // taps are ignored.
                if (presenter.getUserDetailInfo() != null && presenter.isSelf()) {
                    UserPageEditActivity.start(this, presenter.getUserDetailInfo());
                }
                break;
            case R.id.a3b:
                UserPageFansActivity.launch(getActivity(), presenter.getUid(), 1);
                break;
            case R.id.a3d:
                UserPageFansActivity.launch(getActivity(), presenter.getUid(), 2);
                break;
            case R.id.a3f:
                playLikeAnimation();
                break;
        }
    }

    public void updateFollowButton(UserDetailInfo detailInfo) {
        // Background, color and drawables are reset on every call, so nothing from an earlier
        // state carries over.
        mToolbar.setRightTextBackground(R.drawable.co);
        mToolbar.setRightTextColor(ResourceUtils.getColor(R.color.e2));
        TextView tvFollow = mToolbar.getRightTextView();
        tvFollow.setCompoundDrawables(null, null, null, null);
        tvFollow.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSize(R.dimen.t7));
        // Null gives the ep label. A followed user gets the alternate background and color, with
        // ax plus the jk icon when the follow is mutual, or aw otherwise. An unfollowed user gets
        // er, es or ep for gender 1, 2 or other, plus the ku icon if they follow the viewer.
        if (detailInfo == null) {
            mToolbar.setRightText(R.string.ep);
        } else if (detailInfo.isWatched()) {
            mToolbar.setRightTextBackground(R.drawable.ci);
            mToolbar.setRightTextColor(ResourceUtils.getColor(R.color.ap));
            if (detailInfo.isWatchedMe()) {
                mToolbar.setRightText(R.string.ax);
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.jk), null, null, null);
            } else {
                mToolbar.setRightText(R.string.aw);
            }
        } else {
            if (detailInfo.getGender() == 1) {
                mToolbar.setRightText(R.string.er);
            } else if (detailInfo.getGender() == 2) {
                mToolbar.setRightText(R.string.es);
            } else {
                mToolbar.setRightText(R.string.ep);
            }

            if (detailInfo.isWatchedMe()) {
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.ku), null, null, null);
            }
        }
    }

    public void bindUserDetail(UserDetailInfo detailInfo) {
        // A null argument leaves the header unchanged. Counts are shown through
        // StringUtils.formatCount.
        if (detailInfo != null) {
            setUserName(detailInfo.getName());
            mTvFansCount.setText(StringUtils.formatCount(detailInfo.getWatchedNum()));
            mTvFollowCount.setText(StringUtils.formatCount(detailInfo.getWatchUserNum()));
            mTvLikeCount.setText(StringUtils.formatCount(detailInfo.getLikedNum()));
            // A null file makes loadAvatar take the URL branch.
            loadAvatar(detailInfo.getAvatar(), null);

            // TextUtils.isEmpty treats null and "" alike, so either hides the badge image.
            if (TextUtils.isEmpty(detailInfo.getvUrl())) {
                vImageView.setVisibility(View.GONE);
            } else {
                vImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getContext(), detailInfo.getvUrl(), vImageView);
            }

            if (TextUtils.isEmpty(detailInfo.getCert())) {
                vDescLay.setVisibility(View.GONE);
            } else {
                vDescLay.setVisibility(View.VISIBLE);
                vTextView.setText(detailInfo.getCert());
            }
            // The video tab label is refreshed from UserSession, not from detailInfo.
            updateVideoTabText();
        }
    }

    /**
     * A lighter bind that fills only the name, avatar and badge. Counts and certification text
     * keep their previous values.
     */
    public void bindUser(User user) {
        if (user != null) {
            setUserName(user.getName());
            loadAvatar(user.getAvatar(), null);

            if (TextUtils.isEmpty(user.getvUrl())) {
                vImageView.setVisibility(View.GONE);
            } else {
                vImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getContext(), user.getvUrl(), vImageView);
            }
        }
    }

    private void loadAvatar(String avatar, File file) {
        // The placeholder is set first so an old avatar never stays visible while the new one
        // loads. A non-null URL wins over the file.
        mIvAvatar.setImageResource(R.drawable.la);
        if (avatar != null) {
            ImageLoader.loadCircleWithPlaceholder(getContext(), avatar, mIvAvatar, R.drawable.la);
        } else {
            ImageLoader.loadFile(getContext(), file, mIvAvatar);
        }
    }

    private void playLikeAnimation() {
        // Skips the call while a play is running or when the view is not bound.
        if (isLikeAnimating || mLikePag == null) {
            return;
        }

        // If "heart.pag" cannot be loaded, nothing plays and the flag stays false, so a later tap
        // can try again.
        PAGFile pagFile = PagUtil.loadPag("heart.pag", true);
        if (pagFile != null) {
            isLikeAnimating = true;
            // This fragment is the listener, so onAnimationStart shows the view and onAnimationEnd
            // hides it and resets the flag.
            PagUtil.playAnimation(mLikePag, pagFile, false, this);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (mLikePag != null) {
            mLikePag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        isLikeAnimating = false;
        if (mLikePag != null) {
            mLikePag.setVisibility(View.GONE);
            // The listener is removed after each play, so each playback registers it afresh
            // through playAnimation.
            mLikePag.removeListener(this);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    private void setUserName(String name) {
        mTvName.setText(name);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // TAG is recorded on every visibility change, whether the fragment becomes visible or
        // hidden.
        MainTab.refTag = TAG;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * The app bar expands at 200 ms, which re-enables refresh through the offset listener. The
     * spinner shows at 500 ms and details reload at delay ms. With delay 1000 the order is expand,
     * spinner, load; a delay under 500 starts the load before the spinner appears.
     */
    public void refreshWithDelay(int delay) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAb.setExpanded(true);
            }
        }, 200);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }, 500);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadUserDetail();
            }
        }, delay);
    }

    public String getPageTag() {
        return TAG;
    }

    public void refreshContent() {
        // Scrolls the first page to the top only when it is a UserPageVideoFragment. Any exception
        // from the lookup is caught and ignored, so the call then does nothing.
        if (mVpTabContent.getAdapter() instanceof UserPagerAdapter) {
            try {
                if (((UserPagerAdapter) mVpTabContent.getAdapter()).getItem(0) instanceof UserPageVideoFragment) {
                    ((UserPageVideoFragment) (((UserPagerAdapter) mVpTabContent.getAdapter()).getItem(0))).scrollToTop();
                }
            }catch (Exception e){}
        }
    }

}
