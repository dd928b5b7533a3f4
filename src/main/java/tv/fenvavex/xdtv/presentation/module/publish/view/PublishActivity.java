/*
 * Runs the publish screen: a player previewing the clips, a horizontal strip of preview clips,
 * save and publish checkboxes, and a progress panel with step indicators. The PublishPresenter
 * made in initPresenter handles every click on the toolbar, checkbox rows, title, tag entry,
 * cancel button and snackbar, and it supplies the clip list, video wrappers and title binding.
 * setupViews runs once from onCreate and ends with presenter.start(), after the lists, adapters
 * and listeners exist. Each onResume reloads the clips into the player, and onPause pauses
 * playback and notifies the presenter.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.permission.SharedPrefsUtil;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.preview.ShotInfo;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransAction;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;
import tv.fenvavex.xdtv.presentation.module.preview.model.SpaceHeader;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.provider.ClipProvider;
import tv.fenvavex.xdtv.presentation.module.preview.provider.PreviewTransActionProvider;
import tv.fenvavex.xdtv.presentation.module.preview.provider.PreviewTransitionProvider;
import tv.fenvavex.xdtv.presentation.module.preview.provider.SpaceProvider2;
import tv.fenvavex.xdtv.presentation.module.publish.PublishConstants;
import tv.fenvavex.xdtv.presentation.module.publish.animation.AnimationLayer;
import tv.fenvavex.xdtv.presentation.module.publish.animation.Toaster;
import tv.fenvavex.xdtv.presentation.module.publish.animation.LogBuffer;
import tv.fenvavex.xdtv.presentation.module.publish.presenter.PublishParams;
import tv.fenvavex.xdtv.presentation.module.publish.model.PublishProgressItem;
import tv.fenvavex.xdtv.presentation.module.publish.model.SpaceTailHeader;
import tv.fenvavex.xdtv.presentation.module.publish.model.SpaceTailProvider;
import tv.fenvavex.xdtv.presentation.module.publish.presenter.PublishPresenter;
import tv.fenvavex.xdtv.presentation.module.publish.provider.PublishProgressProvider;

public class PublishActivity extends PlainBaseActivity<PublishPresenter> {

    /**
     * Returns 0 when playerview is null, as it is after PublishActivity_ViewBinding.unbind clears
     * the bound fields.
     */
    public long getDuration() {
        return (null != playerview) ? playerview.getDuration() : 0;
    }

    /**
     * none hides the progress panel; export and upload show it and select step 0 or step 1 when
     * two steps exist.
     */
    public enum ProgressStage {
        none,
        export,
        upload
    }

    /**
     * Filled by PublishActivity_ViewBinding; each id must exist in layout R.layout.al or binding
     * fails.
     */
    @BindView(R.id.xh)        View             mSpace;
    @BindView(R.id.pk)        CustomToolbar    mToolbar;
    @BindView(R.id.s1)        CustomPlayerView playerview;
    @BindView(R.id.ew)        LinearLayout     coverDragBar;
    @BindView(R.id.ey)        RelativeLayout   coverSelectAreaLayout;
    @BindView(R.id.ex)        ImageView        coverSelectArea;
    @BindView(R.id.pb)        RecyclerView   mRv;
    @BindView(R.id.pg)        RecyclerView   mRvSteps;
    @BindView(R.id.a3y)        TextView         mTitle;
    @BindView(R.id.p9)        TextView         mTvProgressNum;
    @BindView(R.id.p7)        Button           mBtnProgressCancel;
    @BindView(R.id.p8)        FrameLayout      mVProgressContainer;
    @BindView(R.id.pd)        FrameLayout      mCbSaveToLocalLayout;
    @BindView(R.id.pc)        CheckBox         mCbSaveToLocal;
    @BindView(R.id.pf)        FrameLayout      mCbSaveToMbLayout;
    @BindView(R.id.pe)        CheckBox         mCbSaveToMb;

    @BindView(R.id.pa)        FrameLayout      mPublishToYooLayout;
    @BindView(R.id.p_)        CheckBox         mPublishToYoo;
    @BindView(R.id.ph)        TextView         mTvTagEnter;
    @BindView(R.id.pi)        View             mVTagEnterContainer;
    @BindView(R.id.bp)        View             mBottomSpace;

    /**
     * items is the list the adapter reads, so each edit to it is followed by notifyDataSetChanged.
     */
    private MultiTypeAdapter adapter;
    private Items            items;
    /**
     * Holds one or two PublishProgressItem entries, depending on the last setProgressSteps call.
     */
    private MultiTypeAdapter stepsAdapter;
    private Items            stepItems;
    private Snackbar         snackbar;
    private Dialog           loadingDialog;
    /**
     * Set by saveLastPosition and used, then reset to 0, by restorePosition.
     */
    public  long             mLastPos = 0L;


    private ProgressStage progressStage = ProgressStage.none;

    /**
     * Started for a result, so the caller's onActivityResult receives requestCode when this screen
     * finishes.
     */
    public static void launch(Activity from, int requestCode) {
        from.startActivityForResult(new Intent(from, PublishActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // Only on API 21 and above: the layout may extend under the system bars, and the screen
        // stays on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // setupPreviewList must come before setItems because it creates items and adapter.
        // updatePublishYooVisibility may check mPublishToYoo first, and updateCoverName and
        // setItems read that box to pick the cover label and the tail entry.
        setupToolbar();
        setupPlayer();
        bindClickListeners();
        setupPreviewList();
        setupProgressSteps();
        bindTitle();
        updatePublishYooVisibility();
        updateCoverName(mPublishToYoo != null && mPublishToYoo.isChecked());
        setItems(presenter.getData());
        adjustBottomSpace();
        presenter.start();
    }

    private void setupPlayer() {
        // The player takes no touch input and shows no controls; its position is set only through
        // seekTo and loadAtWithFlag calls.
        playerview.setEnabled(false);
        playerview.setControlsHidden(true);
    }

    private void bindClickListeners() {
        mBtnProgressCancel.setOnClickListener(presenter);
        mCbSaveToLocalLayout.setOnClickListener(presenter);
        mCbSaveToMbLayout.setOnClickListener(presenter);
        mPublishToYooLayout.setOnClickListener(presenter);
        mVTagEnterContainer.setOnClickListener(presenter);
        mTitle.setOnClickListener(presenter);
    }

    private void setupToolbar() {
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(presenter);
        mToolbar.setRightText(R.string.jp);
        mToolbar.setRightTextColorStateList(ResourceUtils.getColorStateList(R.color.dh));
        mToolbar.setRightButtonClick(presenter);
        mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.a5));
        mToolbar.setSaveToDraftClick(presenter);
        mToolbar.setDraftTextColorRes(R.color.df);
        // From KITKAT, mSpace takes the status bar height and the toolbar takes the rest of 64dp,
        // so both together stay 64dp tall. At density 3 with a 72px status bar, the toolbar is 192
        // - 72 = 120px. Below KITKAT the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams spaceParams
                    = (RelativeLayout.LayoutParams) mSpace.getLayoutParams();
            spaceParams.height = DeviceInfo.getStatusBarHeight();
            mSpace.setLayoutParams(spaceParams);

            RelativeLayout.LayoutParams toolbarParams
                    = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            toolbarParams.height = DeviceInfo.dipToPx(64) - DeviceInfo.getStatusBarHeight();
            mToolbar.setLayoutParams(toolbarParams);

        } else {
            mSpace.setVisibility(View.GONE);
        }
    }

    private void setupPreviewList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRv.setLayoutManager(manager);
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRv.setAdapter(adapter);
        presenter.attachRecyclerView(mRv);
        // Each item class maps to one provider; the null arguments and PublishConstants.unitSize
        // are passed as they stand.
        adapter.register(SpaceTailHeader.class, new SpaceTailProvider());
        adapter.register(SpaceHeader.class, new SpaceProvider2());
        adapter.register(PreviewClip.class, new ClipProvider(null, PublishConstants.unitSize));
        adapter.register(PreviewTransition.class, new PreviewTransitionProvider(null));
        adapter.register(PreviewTransAction.class, new PreviewTransActionProvider(null));
    }

    public void updateCoverName(boolean isPublishYoo) {
        // The label depends only on whether the publish-to-Yoo box is checked.
        playerview.setCoverName(getResources().getString(isPublishYoo ? R.string.ie : R.string.i_));
    }

    /**
     * Builds the same two steps as setProgressSteps(true), with the first step marked selected.
     */
    private void setupProgressSteps() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSteps.setLayoutManager(layoutManager);
        stepItems = new Items();
        stepsAdapter = new MultiTypeAdapter(stepItems);
        stepsAdapter.register(PublishProgressItem.class, new PublishProgressProvider());
        mRvSteps.setAdapter(stepsAdapter);
        List<PublishProgressItem> items = new ArrayList<PublishProgressItem>() {{
            add(new PublishProgressItem(
                    ResourceUtils.getString(R.string.ik),
                    ResourceUtils.getString(R.string.il),
                    ResourceUtils.getString(R.string.im),
                    true));
            add(new PublishProgressItem(
                    ResourceUtils.getString(R.string.ip),
                    ResourceUtils.getString(R.string.iq),
                    null,
                    false));
        }};
        stepItems.addAll(items);
        stepsAdapter.notifyDataSetChanged();
    }

    private void updatePublishYooVisibility() {
        // The row shows only for a logged-in user whose isBindWeixin() is true. If the saved flag
        // is also set, the box starts checked and the cover type becomes "0". If the row is shown
        // but the flag is unset, the cover type is left as it was. When hidden, the cover type is
        // forced to "1".
        if (UserSession.getUser() != null
                && UserSession.getUser().isBindWeixin()) {
            mPublishToYooLayout.setVisibility(View.VISIBLE);
            if (SharedPrefsUtil.getBoolean(
                    SharedPrefsUtil.openPrefs("sp_publish_yoo"),
                    "publishi_yoo_had_seleted",
                    false)) {
                mPublishToYoo.setChecked(true);
                PublishParams.getInstance().setCoverType("0");
            }
        } else {
            mPublishToYooLayout.setVisibility(View.GONE);
            PublishParams.getInstance().setCoverType("1");
        }
    }

    private void adjustBottomSpace() {
        // The bottom spacer takes the soft key bar's height, since the no-limits window flags let
        // the layout run under that bar.
        int softKeyBarHeight = DeviceInfo.getSoftKeyBarHeight(this);
        RelativeLayout.LayoutParams layoutParams
                = (RelativeLayout.LayoutParams) mBottomSpace.getLayoutParams();
        layoutParams.height = softKeyBarHeight;
        mBottomSpace.setLayoutParams(layoutParams);
    }

    private void bindTitle() {
        presenter.bindTitleView(mTitle);
    }

    public void switchCoverAndGif(boolean isStartGif) {
        // true starts the presenter's loop seek and swaps the drag bar for the cover select area;
        // false stops it and swaps them back.
        if (isStartGif) {
            Log.i("pulish_seek","switchCoverAndGif startLoopSeek");
            presenter.startLoopSeek();
            coverDragBar.setVisibility(View.GONE);
            coverSelectAreaLayout.setVisibility(View.VISIBLE);
        } else {
            Log.i("pulish_seek","switchCoverAndGif stopLoopSeek");
            presenter.stopLoopSeek();
            coverSelectAreaLayout.setVisibility(View.GONE);
            coverDragBar.setVisibility(View.VISIBLE);
        }
    }

    public void setItems(List<Object> items) {
        // Wraps the data in a leading SpaceHeader and a trailing entry. The trailing entry is a
        // SpaceTailHeader when publish-to-Yoo is checked, else another SpaceHeader. Three data
        // items give five entries.
        this.items.clear();
        this.items.add(new SpaceHeader());
        this.items.addAll(items);
        if (mPublishToYoo != null && mPublishToYoo.isChecked()) {
            this.items.add(new SpaceTailHeader());
        } else {
            this.items.add(new SpaceHeader());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Swaps the trailing entry that setItems added for item; an empty list is left unchanged.
     */
    public void replaceLastItem(ShotInfo item) {
        if (items.size() > 0) {
            items.remove(items.size() - 1);
            items.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    public View getCatchView() {
        return playerview;
    }

    public void playClips(VideoWrapper[] videos) {
        // Loads from position 0 and attaches a fresh AnimationLayer on every call, then reapplies
        // cover mode from the checkbox state.
        playerview.loadAtWithFlag(videos, null, false, 0, true);
        AnimationLayer animationLayer = new AnimationLayer();
        playerview.setAnimationLayer(animationLayer);
        playerview.seekTo(0);
        switchCoverAndGif(mPublishToYoo != null && mPublishToYoo.isChecked());
    }

    public void setProgressStage(ProgressStage progressStage) {
        this.progressStage = progressStage;
        // With a single step (from setProgressSteps(false)) the selections are left as they are.
        // export jumps to step 0, while upload scrolls smoothly to step 1.
        switch (progressStage) {
            case none:
                mVProgressContainer.setVisibility(View.GONE);
                break;
            case export:
                mVProgressContainer.setVisibility(View.VISIBLE);
                if (stepItems.size() == 2) {
                    ((PublishProgressItem) stepItems.get(0)).selected = true;
                    ((PublishProgressItem) stepItems.get(1)).selected = false;
                    stepsAdapter.notifyDataSetChanged();
                    mRvSteps.scrollToPosition(0);
                }
                break;
            case upload:
                mVProgressContainer.setVisibility(View.VISIBLE);
                if (stepItems.size() == 2) {
                    ((PublishProgressItem) stepItems.get(0)).selected = false;
                    ((PublishProgressItem) stepItems.get(1)).selected = true;
                    stepsAdapter.notifyDataSetChanged();
                    mRvSteps.smoothScrollToPosition(1);
                }
                break;
        }
        // Every stage change, including none, resets the shown number to 0.
        setProgressNum(0);
    }

    public void setProgressNum(int num) {
        mTvProgressNum.setText(String.valueOf(num));
    }

    public void seekTo(long time) {
        playerview.seekTo(time);
    }

    public void showLoading() {
        // Keeps the dialog so hideLoading can dismiss it.
        loadingDialog = DialogUtils.showProgressDialog(
                this,
                false
        );
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            DialogUtils.dismissDialog(loadingDialog);
        }
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public void showSaveResult(boolean isSuccess) {
        if (isSuccess) {
            showSnackbar(getString(R.string.id));
        }else{
            showSnackbar(getString(R.string.iy));
        }

    }

    public void showSnackbar(String text) {
        // Dismissing first keeps at most one snackbar showing. The new one is anchored on the
        // toolbar, and its clicks go to the presenter.
        dismissSnackbar();
        snackbar = Snackbar.make(mToolbar, text, Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout view = (Snackbar.SnackbarLayout) snackbar.getView();
        view.setBackgroundResource(R.color.d3);
        view.setOnClickListener(presenter);
        snackbar.show();
        // The toolbar's save-to-draft area becomes visible whenever a snackbar is shown.
        mToolbar.setSaveToDraftLayVisible(true);
    }

    public void dismissSnackbar() {
        // A snackbar that already timed out is not dismissed here, and the field keeps referring
        // to it.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    public void releasePlayer() {
        if (null != playerview) {
            playerview.releasePlayer();
        }
    }

    public CheckBox getSaveToLocalCheckBox() {
        return mCbSaveToLocal;
    }

    public CheckBox getSaveToMbCheckBox() {
        return mCbSaveToMb;
    }

    public CheckBox getPublishToYooCheckBox() {
        return mPublishToYoo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a child screen restarts the preview at 0 and resyncs cover mode.
        playClips(presenter.getVideoWrappers());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogBuffer.clear();
        if (null != playerview && playerview.isPlaying()) {
            playerview.pause();
        }
        presenter.onPause();
    }

    /**
     * With a cover there are two steps; without one there is a single step with its own title
     * strings that shares R.string.im with the first step.
     */
    public void setProgressSteps(boolean withCover) {
        stepItems.clear();
        if (withCover) {
            List<PublishProgressItem> items = new ArrayList<PublishProgressItem>() {{
                add(new PublishProgressItem(
                        ResourceUtils.getString(R.string.ik),
                        ResourceUtils.getString(R.string.il),
                        ResourceUtils.getString(R.string.im),
                        true));
                add(new PublishProgressItem(
                        ResourceUtils.getString(R.string.ip),
                        ResourceUtils.getString(R.string.iq),
                        null,
                        false));
            }};
            stepItems.addAll(items);
        } else {
            List<PublishProgressItem> items = new ArrayList<PublishProgressItem>() {{
                add(new PublishProgressItem(
                        ResourceUtils.getString(R.string.in),
                        ResourceUtils.getString(R.string.io),
                        ResourceUtils.getString(R.string.im),
                        true));
            }};
            stepItems.addAll(items);
        }
        stepsAdapter.notifyDataSetChanged();
    }

    public void setTagEnterText(boolean tagsAvaliable) {
        mTvTagEnter.setText(tagsAvaliable ? R.string.ic : R.string.i3);
    }

    @Override
    protected boolean handleBack(boolean isFromView) {
        boolean result;
        // While the progress panel is visible, back goes to the presenter and is consumed;
        // otherwise the base class decides.
        if (mVProgressContainer.getVisibility() == View.VISIBLE) {
            presenter.handleBack();
            result = true;
        } else {
            result = super.handleBack(isFromView);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 returns a channel through the "cid" and "channel_title" extras. Code 3 returns an
        // edited title under "key_title_text". Other codes are ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && null != data) {
                String cid = data.getStringExtra("cid");
                String channelName = data.getStringExtra("channel_title");
                presenter.onChannelSelected(cid, channelName);
            }
            return;
        }
        if (requestCode == 3) {
            if (RESULT_OK == resultCode) {
                String title = data.getStringExtra("key_title_text");
                presenter.onTitleChanged(mTitle, title);
            }
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new PublishPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.al;
    }

    public void saveLastPosition(){
        // Records the position only when the player and presenter both exist; otherwise mLastPos
        // keeps its old value.
        if (playerview != null && playerview.getPlayer() != null && presenter != null) {
            mLastPos = playerview.getPlayer().position();
        }

    }

    public void restorePosition(){
        if (playerview != null && presenter != null) {
            // Reloads the clips starting at the saved position, then resets it to 0 so a later
            // restore without a new save starts from the beginning.
            playerview.loadAtWithFlag(presenter.getVideoWrappers(), null, false, mLastPos, true);
            mLastPos = 0L;
        }
    }

    /**
     * Toaster is class-level state bound to this activity, so it is reset here to keep the next
     * instance from inheriting it.
     */
    @Override
    protected void onDestroy() {
        // Releases the player, then stops the loop seek that switchCoverAndGif may have started.
        releasePlayer();
        if (presenter != null) {
            presenter.stopLoopSeek();
        }
        Toaster.reset();
        super.onDestroy();
    }
}
