/*
 * Runs the preview-and-edit screen. It connects a toolbar, a player view and a set of tool panels
 * to one PreviewPresenter, which receives toolbar clicks, player events and panel visibility
 * changes. Open panels are tracked in panelStack, with the main panel at the bottom, so each back
 * press first closes the topmost other panel. At creation the screen either loads the session's
 * shots and audio clips into the player or switches to an empty state. Results from child screens
 * arrive in onActivityResult, where each request code is routed to a presenter update.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.library.view.timepicker.preview.PreviewTimePicker;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.view.ShotTextEditActivity;
import tv.fenvavex.xdtv.presentation.module.preview.PreviewConfig;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.music.PreviewPresenter;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.BasePanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.CaptionPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.CutPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.FilterPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.LoopPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.PreviewMainPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.SizePanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.SpeedPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.StyleEditPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.TimeEditPanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.VoicePanel;

/**
 * preview and edit loops
 */
public class PreviewActivity extends PlainBaseActivity<PreviewPresenter> {
    @BindView(R.id.a0y)
    CustomToolbar mToolbar;   //标题栏
    @BindView(R.id.p5)
    CustomPlayerView mPlayerView;    //预览界面
    @BindView(R.id.sz)
    PreviewMainPanel mMainPanel;    //预览操作区主面板
    @BindView(R.id.sa)
    FilterPanel mFilterPanel;   //滤镜面板
    @BindView(R.id.s7)
    CaptionPanel mCaptionPanel; //字幕面板
    @BindView(R.id.ta)
    TimeEditPanel mTimeEditPanel;   //时间调整面板
    @BindView(R.id.t9)
    SpeedPanel mSpeedPanel; //变速面板
    @BindView(R.id.se)
    LoopPanel mLoopPanel;   //相册循环面板
    @BindView(R.id.t8)
    SizePanel mSizePanel;   //画面面板
    @BindView(R.id.s_)
    CutPanel mCutPanel; //裁剪面板
    @BindView(R.id.t_)
    StyleEditPanel mStylePanel; //转场面板
    @BindView(R.id.te)
    VoicePanel mVoicePanel; //音乐面板

    @BindView(R.id.s5)
    View mVBlankContainer;
    @BindView(R.id.s6)
    View mVBlankAdd;

    /**
     * Holds open panels with the newest last. addPanel skips duplicates, so each panel appears at
     * most once, and removePanel recomputes the presenter's edit mode from what is left. It is
     * created in initViews, so the stack methods below need initViews to have run first.
     */
    private Stack<BasePanel> panelStack;    //each time the panel is showing, it will be put into top of stack

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same as launch, but also puts the timestamp into the intent under the init_time extra.
     */
    public static void launchAtTime(Activity activity, long timestamp) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("init_time", timestamp);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initiate data
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when playing, so an already paused player is left untouched.
        if (mPlayerView.isPlaying()) mPlayerView.pause();
    }

    /**
     * Runs once from onCreate, in this order: style the toolbar with the presenter as its click
     * handler, register the player listeners, attach every panel, put the main panel on the stack,
     * then fill the player or show the empty state.
     */
    private void initViews() {
        DeviceInfo.setFullScreen(this);
        mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        mToolbar.setLeftBackImage(R.drawable.m6);
        mToolbar.setTitle(R.string.it);
        mToolbar.setSaveToDraftLayVisible(true);
        mToolbar.setSaveToDraftClick(presenter);
        mToolbar.setTitleTextGravity(Gravity.START);
        mToolbar.setTitleTextColorRes(R.color.c2);
        mToolbar.setRightText(R.string.ab);
        mToolbar.setRightButtonClick(presenter);
        //bindView player view and listeners
        mPlayerView.addListener(mMainPanel);
        mPlayerView.addListener(presenter);
        // The player's own controls stay hidden; playback goes through play, pause and togglePlay
        // below.
        mPlayerView.setControlsHidden(true);
        //initialize every panel
        mMainPanel.attach(this, presenter);
        mFilterPanel.attach(this, presenter);
        mSpeedPanel.attach(this, presenter);
        mLoopPanel.attach(this, presenter);
        mSizePanel.attach(this, presenter);
        mCutPanel.attach(this, presenter);
        mStylePanel.attach(this, presenter);
        mCaptionPanel.attach(this, presenter);
        mTimeEditPanel.attach(this, presenter);
        mVoicePanel.attach(this, presenter);
        //sync panel visibility change
        mMainPanel.setOnVisibilityChangedListener(presenter);
        mFilterPanel.setOnVisibilityChangedListener(presenter);
        mSpeedPanel.setOnVisibilityChangedListener(presenter);
        mLoopPanel.setOnVisibilityChangedListener(presenter);
        mSizePanel.setOnVisibilityChangedListener(presenter);
        mCutPanel.setOnVisibilityChangedListener(presenter);
        mStylePanel.setOnVisibilityChangedListener(presenter);
        // The add button inside the empty-state container also reports its clicks to the
        // presenter.
        mVBlankAdd.setOnClickListener(presenter);
        mCaptionPanel.setOnVisibilityChangedListener(presenter);
        mTimeEditPanel.setOnVisibilityChangedListener(presenter);
        mVoicePanel.setOnVisibilityChangedListener(presenter);
        //push main panel into stack
        panelStack = new Stack<>();
        panelStack.push(mMainPanel);
        //if timeline is not empty
        if (!presenter.isShotListEmpty()) {
            // Matches the visibility half of setEmptyState(false), but leaves the player and
            // toolbar toggles alone.
            mVBlankContainer.setVisibility(View.GONE);
            mMainPanel.setVisibility(View.VISIBLE);
            //refresh and add stickerView to video preview screen
            presenter.refreshStickerViews();
            // The two loads differ only in the last flag, which is true when the session has a
            // visible script model. The second argument is always getBgmClips and the third
            // getRecordClips.
            if (presenter.getEditSession().getVisibleScriptModel() != null) {
                loadSources(presenter.getPlayerData(), presenter.getEditSession().getBgmClips(), presenter.getEditSession().getRecordClips(), true);
            } else {
                loadSources(presenter.getPlayerData(), presenter.getEditSession().getBgmClips(), presenter.getEditSession().getRecordClips(), false);
            }
            presenter.updateTrackVisibility();
            // The main panel reports total time in microseconds, which is converted to seconds and
            // formatted into the title. For example, 12,000,000 microseconds gives 12 seconds.
            setToolbarTitle(StringUtils.format(PreviewConfig.totalTimeFormat, TimeUtils.microsToSeconds(mMainPanel.getTotalPlayTime())));
            presenter.registerFont();
        } else {
            // With no shots, the player is never loaded and the blank container with its add
            // button is shown instead.
            setEmptyState(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the shot list straight from the EditSession singleton, not through the presenter.
        List<Shot> list = EditSession.getInstance().getShotList();
        if (!CollectionUtils.isEmpty(list)) {
            int selectIndex = presenter.getLastShotIndex() + 1;    //原来的index为-1的话，直接还是0
            //如果超出范围，选版最后一个
            if (selectIndex > list.size() - 1) {
                // With 3 shots and a last index of 2, selectIndex is 3 and is clamped to 2, the
                // last shot.
                selectIndex = list.size() - 1;
            }
            //跳到选版那里
            presenter.seekToShot(list.get(selectIndex).getId(), 0);
        } else {
            // An empty list has no shot to seek to, so the whole preview is rebuilt instead.
            presenter.refreshPreview();
        }
    }

    /**
     * Request code 1 is handled first and always returns early, whatever the result. Other codes
     * act only on RESULT_OK: codes 2, 4, 5 and 6 each trigger a presenter update, and any OK
     * result may also carry a player position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //set screen params
        if (mPlayerView != null)
            mPlayerView.onScreenStateChanged(Configuration.ORIENTATION_PORTRAIT);
        // Code 1 is the request code that editShotText passes to ShotTextEditActivity. On a
        // cancel, applyStickerText is still called, with false and null, so the presenter hears
        // about the result either way.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The order in the list matters: index 0 is the top text and index 1 the bottom.
                // Either may be null if its extra is absent.
                List<String> list = new ArrayList<>();
                String topText = data.getStringExtra("text_top");
                String bottomText = data.getStringExtra("text_bottom");
                list.add(topText);
                list.add(bottomText);
                presenter.applyStickerText(true, list);
            } else {
                presenter.applyStickerText(false, null);
            }
            return;
        }
        //handle result with activity result
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:   //select video
                    presenter.seekToNextShot();
                    break;
                case 4: //edit sound
                    presenter.updateAudioTrack();
                    break;
                case 5:  //edit scripts
                    presenter.updateSubtitleTrack();
                    break;
                case 6:  //edit sticker text
                    List<String> list = new ArrayList<>();
                    String topText = data.getStringExtra("text_top");
                    String bottomText = data.getStringExtra("text_bottom");
                    list.add(topText);
                    list.add(bottomText);
                    // Uses the same two-text extraction as code 1, but the texts go to
                    // applyTransitionText.
                    presenter.applyTransitionText(true, list);
                    break;
            }
            //hint player position
            if (data != null && data.hasExtra("player_position")) {
                long position = data.getLongExtra("player_position", 0);
                presenter.scrollTimePicker(position);
            }
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter must be non-null by the time initViews runs, since it is handed to the
        // toolbar, the player and every panel.
        presenter = new PreviewPresenter(this);
    }

    public void loadSources(VideoWrapper[] videos, AudioWrapper[] audios, AudioWrapper[] bgms, boolean withScript) {
        mPlayerView.loadWithAudioFlag(videos, audios, bgms, withScript);
    }

    /**
     * Like loadSources, but it passes a start time instead of the script flag.
     */
    public void loadSourcesAt(VideoWrapper[] videos, AudioWrapper[] audios, AudioWrapper[] bgms, long time) {
        mPlayerView.loadWithAudioAt(videos, audios, bgms, time);
    }

    public void seekTo(long time) {
        mPlayerView.seekTo(time);
    }

    public boolean isPlaying() {
        // Null-safe, so it still works after unbind clears mPlayerView; pause, play and togglePlay
        // all go through it.
        return mPlayerView != null && mPlayerView.isPlaying();
    }

    public PreviewTimePicker getTimePicker() {
        return mMainPanel.getTimePicker();
    }

    public PreviewMainPanel getMainPanel() {
        return mMainPanel;
    }

    public void setScalable(boolean scalable) {
        mPlayerView.setScalable(scalable);
    }

    public void pause() {
        if (isPlaying())
            mPlayerView.pause();
    }

    /**
     * Flips the current state: a paused player starts and a playing one pauses.
     */
    public void togglePlay() {
        if (!isPlaying())
            mPlayerView.play();
        else
            mPlayerView.pause();
    }

    public void play() {
        if (!isPlaying())
            mPlayerView.play();
    }

    @Override
    protected boolean handleBack(boolean isPressedBack) {
        if (panelStack != null && !panelStack.isEmpty()) {
            BasePanel panel = panelStack.lastElement();
            // The main panel is never closed by back, and a hidden top panel falls through to the
            // picker check.
            if (panel != null && !(panel instanceof PreviewMainPanel))
                if (panel.isShowing()) {
                    panel.requestClose();
                    return true;
                }
        }
        if (getTimePicker().isInEditMode()) {
            // Leaving edit mode uses up the press; exit is offered only when the picker is already
            // in preview mode.
            getTimePicker().setMode(PreviewTimePicker.Mode.preview);
        } else
            presenter.confirmExit();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ak;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the main panel's picker each time the screen stops being visible.
        mMainPanel.resetPicker();
    }

    public void attachSticker(StickerView stickerView) {
        mPlayerView.addSticker(stickerView);
    }

    /**
     * When mToolbar is null, the title is posted to the UI thread and applied only if the toolbar
     * exists by then. Otherwise it is set right away on the calling thread.
     */
    public void setToolbarTitle(final String title) {
        if (mToolbar == null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mToolbar != null) mToolbar.setTitle(title);
                }
            });
        } else
            mToolbar.setTitle(title);
    }

    public long getPlayerPosition() {
        // Returns 0 instead of failing once the player view has been unbound.
        return mPlayerView == null ? 0 : mPlayerView.position();
    }

    public void stopPlayback() {
        mPlayerView.stop();
    }

    public CustomPlayerView getPlayerView() {
        return mPlayerView;
    }

    public void setToolbarVisible(boolean visible) {
        mToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //show panel
    public void showFilterPanel() {
        mFilterPanel.push();
    }

    public void showSpeedPanel() {
        mSpeedPanel.push();
    }

    public void showLoopPanel() {
        mLoopPanel.push();
    }

    public void showSizePanel() {
        mSizePanel.push();
    }

    public void showCutPanel() {
        mCutPanel.push();
    }

    public void showStylePanel(boolean isTransition) {
        // The transition flag is set before push, so the panel opens already in the chosen mode.
        mStylePanel.setTransitionEdit(isTransition);
        mStylePanel.push();
    }

    public void showVoicePanel() {
        mVoicePanel.push();
    }

    public void showCaptionPanel() {
        mCaptionPanel.push();
    }

    /**
     * The current shot's tools, as a list: cut, speed, loop, filter, voice.
     */
    public void showShotOptions() {
        // The index of the tapped row selects from the panels array. The string array must
        // therefore keep the same order and have no more than five entries, or the lookup goes out
        // of bounds.
        DialogUtils.showListDialog(this, getResources().getStringArray(R.array.preview_shot_options),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BasePanel[] panels = {mCutPanel, mSpeedPanel, mLoopPanel, mFilterPanel, mVoicePanel};
                        panels[which].push();
                    }
                });
    }

    /**
     * Turns on edit mode and collects every component that shares the current component's sticker
     * id. It passes the text menu flags, the components and the picker's timeline items to the
     * time-edit panel before pushing it, and closes the caption panel afterwards if it is on the
     * stack.
     */
    public void showTimeEditForComponent(ScreenComponentModel currentComponent) {
        presenter.setEditMode(true);
        List<ScreenComponentModel> stickerModels = presenter.getStickersById(currentComponent.getSticker().id);
        ScreenComponentModel sourceModel = presenter.getActiveStickerView().getData();
        // The active sticker's model is added only if it is neither listed nor saved. For example,
        // two saved components with the same id plus a fresh unsaved active sticker give the panel
        // three models.
        if (!stickerModels.contains(sourceModel) && !sourceModel.isSaved()) {
            stickerModels.add(sourceModel);
        }
        mTimeEditPanel.setTextMenu(sourceModel.getSticker().isSupportKeyboard(), sourceModel.getSticker().isSupportSecondaryStyle());
        mTimeEditPanel.setComponents(stickerModels);
        mTimeEditPanel.setTimelineItems(mMainPanel.getTimePicker().getRvData());
        mTimeEditPanel.push();
        if (panelStack.contains(mCaptionPanel)) {
            mCaptionPanel.close();
        }
    }

    public void onPlaybackLockChanged(boolean isLock) {
    }

    public void onSeekLockChanged(boolean isLock) {
    }

    /**
     * Releases the player before reloading, then loads the presenter's current data at the
     * player's reset position with the script flag off.
     */
    public void resetPlayer() {
        mPlayerView.releasePlayer();
        mPlayerView.loadSources(presenter.getPlayerData(), presenter.getEditSession().getBgmClips(),
                presenter.getEditSession().getRecordClips(), false, mPlayerView.getResetPosition(), true, 0f);
    }

    public void addPanel(BasePanel basePanel) {
        // A panel already on the stack is neither added again nor moved to the top.
        if (!panelStack.contains(basePanel))
            panelStack.push(basePanel);
    }

    public void removePanel(BasePanel basePanel) {
        // Edit mode stays on while the time-edit panel or the style panel is still on the stack.
        // For example, closing the time-edit panel while the style panel is open keeps it on. On
        // an empty stack nothing changes, edit mode included.
        if (!panelStack.isEmpty()) {
            panelStack.remove(basePanel);
            if (!panelStack.contains(mTimeEditPanel) && !panelStack.contains(mStylePanel)) {
                presenter.setEditMode(false);
            } else {
                presenter.setEditMode(true);
            }
        }
    }

    public void hideCurrentPanel() {
        if (!panelStack.isEmpty()) {
            // Hides only the top panel's view and leaves the stack as it is, so showCurrentPanel
            // can bring the same panel back.
            panelStack.lastElement().setVisibility(View.GONE);
        }
    }

    public void showCurrentPanel() {
        if (panelStack.isEmpty()) {
            // If the stack has been emptied, the main panel is pushed again rather than just made
            // visible.
            mMainPanel.push();
        } else {
            panelStack.lastElement().setVisibility(View.VISIBLE);
        }

    }

    //empty timeline
    public void setEmptyState(boolean isEmpty) {
        // While empty, the blank container replaces the main panel and the player, and the
        // toolbar's right-hand action and draft action are disabled. The title is cleared only
        // when entering this state; leaving it keeps whatever title was set last.
        if (isEmpty) {
            mVBlankContainer.setVisibility(View.VISIBLE);
            mMainPanel.setVisibility(View.GONE);
            mPlayerView.setVisibility(View.GONE);
            mToolbar.setRightTextEnable(false);
            mToolbar.setDraftEnable(false);
            mToolbar.setTitle("");
        } else {
            mVBlankContainer.setVisibility(View.GONE);
            mMainPanel.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.VISIBLE);
            mToolbar.setRightTextEnable(true);
            mToolbar.setDraftEnable(true);
        }
    }

    public void removeSticker(StickerView newSticker) {
        if (newSticker != null)
            mPlayerView.removeSticker(newSticker);
    }

    public void addSticker(StickerView newSticker) {
        if (newSticker != null)
            mPlayerView.addSticker(newSticker);
    }

    public void refreshCaptionPanelIfShowing() {
        if (mCaptionPanel.isShowing())
            mCaptionPanel.refreshItemStatuses();
    }

    //start shot edit activity
    public void editShotText(StickerView selectedSticker) {
        // Request code 1 here is the one handled by the first branch of onActivityResult.
        ShotTextEditActivity.start(this, selectedSticker.getData(), 1);
    }
}
