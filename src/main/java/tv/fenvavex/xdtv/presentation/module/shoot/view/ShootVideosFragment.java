/*
 * Shows the user's local videos in a four-column grid beneath a player, with a filter tab strip
 * and pager, a toolbar, and a blank state for when there are no videos. ShootFilterPresenter is
 * created in initData. It receives toolbar clicks, the select button and filter page changes, and
 * loads the videos. It then drives this view through setVideos, playVideos, setVideoPlaying,
 * setVideoSelected, setFilter and the toolbar setters. The presenter must exist before
 * onCreateView runs, because initViews registers it as a listener and calls loadVideos. The items
 * list, adapter and last played videoWrappers are shared by these callbacks, and page visibility
 * toggles the static ShootVideoItemProvider.cancelLoading flag.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.InAppBarBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.videocore.filter.BitmapVideoFilter;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.player.VideoCoreHelper;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.library.model.ItemMarker;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomControlView;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.recyclerview.GridSpacingDecoration;
import tv.fenvavex.xdtv.presentation.module.base.SpaceProvider;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewPagerFragment;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.shoot.adapter.FilterPagerAdapter;
import tv.fenvavex.xdtv.presentation.module.shoot.filter.ShootFilterPresenter;
import tv.fenvavex.xdtv.presentation.module.shoot.provider.ShootVideoItemProvider;

public class ShootVideosFragment extends BaseViewPagerFragment<ShootFilterPresenter> implements ItemMarker {
    @BindView(R.id.zc)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.zg)
    View mVContainer;
    @BindView(R.id.zn)
    CustomPlayerView mPlayerView;
    @BindView(R.id.zm)
    CustomControlView mControlView;
    @BindView(R.id.zo)
    RecyclerView mRvVideos;
    @BindView(R.id.zk)
    TabLayout mTlFilters;
    @BindView(R.id.zj)
    StatisticsViewPager mVpFilterPage;
    @BindView(R.id.zi)
    View mVFilterNameContainer;
    @BindView(R.id.zh)
    TextView mTvCurrentFilter;
    @BindView(R.id.zl)
    CustomToolbar mCustomToolbar;
    @BindView(R.id.zd)
    View mVBlank;
    @BindView(R.id.ze)
    View mVBlankPlayer;
    @BindView(R.id.zf)
    CustomToolbar mTbBlank;

    /**
     * Static fields are computed once, when the class is first loaded, from the screen width at
     * that moment.
     */
    private static final int itemSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.sx);

    /**
     * 减去"每行数 - 1"个会与之相邻的间隙
     */
    private static final int itemWidth =
            (int)((DeviceInfo.getScreenWidth() - 3 * itemSpacing) * 1.0f / 4.0f);

    /**
     * 视频数据
     */
    private Items items;
    /**
     * Backs mRvVideos. It holds LocalVideo entries followed by SpaceItem padding, so grid
     * positions index straight into items.
     */
    private MultiTypeAdapter adapter;

    private int currentIndex = 0;

    /**
     * The videos most recently given to playVideos. setFilter applies each new filter to them.
     */
    private VideoWrapper[] videoWrappers;

    private static final int screenWidth = DeviceInfo.getScreenWidth();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound by the base class's onCreateView, so they are only usable after super
        // returns.
        initViews();
        return view;
    }

    private void initViews() {
        // The column count 4 here must match the 4 in GridSpacingDecoration, itemWidth and the
        // padding logic in setVideos.
        mRvVideos.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRvVideos.addItemDecoration(new GridSpacingDecoration(itemSpacing,4,false,true));
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRvVideos.setAdapter(adapter);

        // Each video cell gets the computed itemWidth. This fragment is also passed to the
        // provider as its ItemMarker.
        adapter.register(LocalVideo.class, new ShootVideoItemProvider(itemWidth, this));
        adapter.register(SpaceProvider.SpaceItem.class, new SpaceProvider());

        mCustomToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.bb));
        mCustomToolbar.setLeftBackImage(R.drawable.m6);
        mCustomToolbar.setRightText(R.string.ab);
        mCustomToolbar.setLeftButtonClick(presenter);
        mCustomToolbar.setRightButtonClick(presenter);
        ImageView selectImage = new ImageView(getContext());
        selectImage.setImageResource(R.drawable.iw);
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The id lets the presenter's click handler tell this title button apart from the
        // toolbar's own buttons.
        linearLayout.setId(R.id.oh);
        linearLayout.setOnClickListener(presenter);
        int padding = ResourceUtils.getDimensionPixelSize(R.dimen.rt);
        layoutParams.setMargins(padding, padding, padding, padding);
        linearLayout.addView(selectImage, layoutParams);
        mCustomToolbar.setTitleView(linearLayout);

        // Makes the placeholder as tall as the screen is wide, giving it a square area.
        mVBlankPlayer.getLayoutParams().height = DeviceInfo.getScreenWidth();

        mTbBlank.setBackgroundColor(ResourceUtils.getColor(R.color.a7));
        mTbBlank.setLeftBackImage(R.drawable.m6);
        mTbBlank.setRightText(R.string.ab);
        mCustomToolbar.setRightTextColor(ResourceUtils.getColor(R.color.c2));
        mTbBlank.setRightTextEnable(false);
        mTbBlank.setLeftButtonClick(presenter);

        mVpFilterPage.setAdapter(new FilterPagerAdapter(getChildFragmentManager(), getContext()));
        mTlFilters.setupWithViewPager(mVpFilterPage);
        mTlFilters.setTabMode(TabLayout.MODE_SCROLLABLE);
        mVpFilterPage.addOnPageChangeListener(presenter);

        ViewUtils.bindTabsFull(mTlFilters, mVpFilterPage, ResourceUtils.getColor(R.color.ap),
                ResourceUtils.getColor(R.color.e2), ResourceUtils.getDimensionPixelSize(R.dimen.u0), false,
                new ViewUtils.OnTabPageListener() {
                    @Override
                    public void onPageSelected(int index) {

                    }
                });
        // Gives the player container the same square size as the placeholder above it.
        mVContainer.getLayoutParams().height = screenWidth;
        mPlayerView.setControlView(mControlView);
        mControlView.setVisibility(View.GONE);
        // The control view stays hidden until playVideos first shows it.
        mControlView.resumeAfterSeek = true;
        // Video loading is started only after the adapter and its providers are registered, so
        // setVideos has a ready list to fill.
        presenter.loadVideos();
        VideoCoreHelper.init(getActivity(),null);
    }

    /**
     * Replaces the whole grid contents. A non-empty list hides the blank state and appends
     * SpaceItem entries after the videos. An empty list shows the blank state.
     */
    public void setVideos(List<LocalVideo> videos) {
        items.clear();
        items.addAll(videos);
        if (!CollectionUtils.isEmpty(videos)) {
            mVBlank.setVisibility(View.GONE);
            int rem = videos.size() % 4;
            // Padding fills the rest of the last row and adds one more cell, capped at a full row.
            // For example: 10 videos give rem 2 and 3 spaces; 9 give 4; 11 give 2; and 8 give 5,
            // which is capped to 4.
            int spaceCount = 4- rem + 1;
            spaceCount = Math.min(4, spaceCount);
            int spaceSize = ResourceUtils.getDimensionPixelSize(R.dimen.c7);
            for (int i = 0; i < spaceCount; i++) items.add(new SpaceProvider.SpaceItem(spaceSize));
            adapter.notifyDataSetChanged();
        } else {
            mVBlank.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    public void playVideos(VideoWrapper[] videoWrappers, boolean play, boolean resume){
        // The assignment inside the call also saves the wrappers for setFilter. With resume the
        // player continues from its current position, otherwise it starts from 0.
        mPlayerView.loadAtWithFlag(this.videoWrappers = videoWrappers, null, play,resume ? mPlayerView.position() : 0, true);
        if(mControlView.getVisibility() != View.VISIBLE){
            mControlView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Out-of-range indexes are ignored, and so are SpaceItem positions. Only the changed cell is
     * redrawn.
     */
    public void setVideoPlaying(final int index, boolean isPlaying) {
        if (index < 0 || index >= items.size()) return;
        Object object = items.get(index);
        if (object instanceof LocalVideo) {
            ((LocalVideo)object).setPlaying(isPlaying);
            adapter.notifyItemChanged(index);
        }
        if(isPlaying)
            mRvVideos.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRvVideos.smoothScrollToPosition(index);
            }
        },400);
    }

    /**
     * Unlike setVideoPlaying, this redraws the whole grid after every call, even when the index
     * points at a spacer.
     */
    public void setVideoSelected(int index, boolean isSelected) {
        if (index < 0 || index >= items.size()) return;
        Object object = items.get(index);
        if (object instanceof LocalVideo) ((LocalVideo) object).setSelect(isSelected);
        adapter.notifyDataSetChanged();
    }

    /**
     * Both the text colour and the clickability follow enabled, so a disabled button also looks
     * greyed out.
     */
    public void setRightButtonEnabled(boolean enabled){
        if(enabled){
            mCustomToolbar.setRightTextColor(ResourceUtils.getColor(R.color.ap));
        } else {
            mCustomToolbar.setRightTextColor(ResourceUtils.getColor(R.color.c2));
        }
        mCustomToolbar.setRightButtonClickable(enabled);
    }

    public void selectFilterPage(int index){
        mVpFilterPage.setCurrentItem(index, true);
    }

    public void resetLayout(){
        // Toggles the player's play state and expands the app bar so that the player is back in
        // view.
        mControlView.togglePlayPause();
        expandAppBar();
    }

    /**
     * Sets the filter name only when it is non-empty, so an empty name keeps the previous label.
     * It restarts the name display and builds a plain GlFilter, or a BitmapVideoFilter when a
     * bitmap is given. It then assigns that one instance to every non-null saved wrapper and
     * passes it to the player.
     */
    public void setFilter(String filterName, Bitmap bitmap){
        if(!TextUtils.isEmpty(filterName)) {
            mTvCurrentFilter.setText(filterName);
        }
        startFilterNameAnimation();
        GlFilter filter = new GlFilter();
        if(bitmap != null) {
            filter = new BitmapVideoFilter(bitmap);
        }

        if(videoWrappers != null && videoWrappers.length > 0){
            for (VideoWrapper wrapper : videoWrappers){
                if(wrapper == null)continue;
                wrapper.filter = filter;
            }
        }
        mPlayerView.onPlaybackEvent(filter);
    }

    /**
     * Cancels any running name animation before starting a new one, so each filter change gets a
     * full 2000 ms display.
     */
    private void startFilterNameAnimation() {
        Animation animation = createNameAnimation(mVFilterNameContainer);
        if(mVFilterNameContainer.getAnimation() != null)
            mVFilterNameContainer.getAnimation().cancel();
        mVFilterNameContainer.startAnimation(animation);
    }

    private Animation createNameAnimation(final View view){
        // Alpha stays at 1 from start to end, so the animation never fades. It only works as a
        // timer that shows the view at its start and hides it at its end.
        Animation appearAnimation = new AlphaAnimation(1, 1);
        appearAnimation.setAnimationListener(new Animation.AnimationListener(){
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
        appearAnimation.setDuration(2000);
        return appearAnimation;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c_;
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // cancelLoading is static and so is shared by every ShootVideoItemProvider. It is cleared
        // here, and the grid is redrawn so cells can load again.
        ShootVideoItemProvider.cancelLoading = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPageHidden() {
        super.onPageHidden();
        // Setting the shared flag stops provider loading while this page is hidden, and any
        // playing video is paused.
        ShootVideoItemProvider.cancelLoading = true;
        if(mPlayerView.isPlaying()){
            mPlayerView.pause();
        }
    }

    public void toggleFilterTabs() {
        if(mTlFilters.getVisibility() == View.VISIBLE) {
            mTlFilters.setVisibility(View.GONE);
        } else {
            mTlFilters.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Runs before initViews uses the presenter as a listener and calls loadVideos.
        presenter = new ShootFilterPresenter(this);
    }

    public void expandAppBar(){
        // Expands only when the app bar sits in a CoordinatorLayout with an InAppBarBehavior.
        // Otherwise nothing happens.
        if(mAppBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior() instanceof InAppBarBehavior){
            ((InAppBarBehavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior()).setExpanded(true, true);
        }
    }

    public boolean isPlaying() {
        return mPlayerView != null ? mPlayerView.isPlaying() : false;
    }

    public void pausePlayer(){
        if(mPlayerView != null) mPlayerView.pause();
    }

    public CustomPlayerView getPlayerView(){
        return mPlayerView != null ? mPlayerView : null;
    }

    public void setRightText(int selectCount) {
        String rightText;
        if (selectCount == 0) {
            rightText = ResourceUtils.getString(R.string.ab);
        } else {
            // A count of 0 shows the default label. Any other count is formatted into the
            // R.string.jy template.
            rightText = String.format(ResourceUtils.getString(R.string.jy), selectCount);
        }
        mCustomToolbar.setRightText(rightText);
    }

    public void closePage(){
        getActivity().finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop the player is stopped only if it is playing. onDestroyView stops it whenever the
        // view is still bound.
        if(mPlayerView != null && mPlayerView.isPlaying()){
            mPlayerView.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mPlayerView != null) mPlayerView.stop();
    }

    public ViewPager getFilterViewPager() {
        return mVpFilterPage;
    }

    /**
     * Returns this fragment as its ItemMarker, the same object passed to ShootVideoItemProvider.
     */
    public ItemMarker getShootView() {
        return this;
    }
}
