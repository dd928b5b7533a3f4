/*
 * Drives a screen for recording audio clips over a video preview. It shows a player, an
 * audio-aware time picker, record and settings controls, and a panel with two seek bars for the
 * original and the recorded sound. The AddRecordPresenter created in initPresenter receives click,
 * time-picker and toolbar events, and calls back into the public methods here to load tracks,
 * toggle recording state, switch panels and read or set seek bar progress. The player reports its
 * events and clicks to the time picker. Whether the settings bar shows depends on both a
 * remembered flag and the caller's current request.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import tv.fenvavex.videocore.ClipGroupItem;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.library.view.timepicker.audio.AudioClip;
import tv.fenvavex.xdtv.library.view.timepicker.audio.AudioSupportTimePicker;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.music.AddRecordPresenter;

/**
 * Fields marked BindView are assigned by AddRecordActivity_ViewBinding, so they must stay
 * non-private and are null again after unbind.
 */
public class AddRecordActivity extends PlainBaseActivity<AddRecordPresenter> {
    @BindView(R.id.p5) CustomPlayerView mPlayerView;
    @BindView(R.id.b6) CustomToolbar mToolBar;
    @BindView(R.id.tr) AudioSupportTimePicker mTp;
    @BindView(R.id.a2c) TextView mTvRecord;
    @BindView(R.id.a2f) TextView mTvSetRecord;
    @BindView(R.id.bx) TextView mBtSetVolume;
    @BindView(R.id.bw) TextView mBtDeleteRecord;
    @BindView(R.id.wp) LinearLayout mSetRecordContainer;
    @BindView(R.id.be) TextView mTvRecordTips;
    @BindView(R.id.a8) LinearLayout addRecordContainer;
    // 设置变声音后的组件
    @BindView(R.id.b5) CustomToolbar mChangeVoiceHandle;

    @BindView(R.id.b4) AppCompatSeekBar mSbOrigin;
    @BindView(R.id.b1) LinearLayout arCvOriginContainer;
    @BindView(R.id.b3) AppCompatSeekBar mSbRecord;
    @BindView(R.id.b2) LinearLayout arCvRecordContainer;
    @BindView(R.id.b0) LinearLayout mVChangeVoicePanel;

    /**
     * Holds the last value passed to setSetRecordVisible; updateSetRecordContainer shows the
     * settings bar only while this is true.
     */
    private boolean setRecordVisible = false;

    /**
     * Starts the screen for a result under requestCode and passes playerPosition as the
     * player_position extra; overridePendingTransition(0, 0) right after the start suppresses the
     * window transition.
     */
    public static void start(Activity activity, int requestCode, long playerPosition) {
        Intent i = new Intent(activity, AddRecordActivity.class);
        i.putExtra("player_position", playerPosition);
        activity.startActivityForResult(i, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    /**
     * The presenter is resumed first, then addRecordContainer is animated on every resume, using
     * animation u, which switchVoicePanel also pairs with showing a view.
     */
    @Override protected void onResume() {
        super.onResume();
        presenter.onResume();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.u);
        addRecordContainer.startAnimation(animation);
    }

    /**
     * The isPlaying check means pause is only sent to a player that is actually playing.
     */
    @Override protected void onPause() {
        super.onPause();
        if (mPlayerView.isPlaying()) mPlayerView.pause();
    }

    /**
     * Configures both toolbars and routes button and picker callbacks to the presenter. It also
     * links the player to the time picker. The time-picker listeners are registered before
     * presenter.loadClips runs, and the seek bars are bound last.
     */
    private void setupViews() {
        DeviceInfo.setFullScreen(this);
        mToolBar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        mToolBar.setSepLineVisiable(true);
        mToolBar.setSeplineColorRes(R.color.an);
        mToolBar.setTitleTextColorRes(R.color.c2);
        mToolBar.setTitleTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mToolBar.setTitle(R.string.i7);
        mToolBar.setLeftBackImage(R.drawable.id);
        mToolBar.setRightText(R.string.dl);
        mToolBar.setRightTextColor(ResourceUtils.getColor(R.color.ap));
        mToolBar.setLeftTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mToolBar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mToolBar.setTitleTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mToolBar.setLeftButtonClick(presenter);
        mToolBar.setRightButtonClick(presenter);

        // 设置按钮
        mBtSetVolume.setOnClickListener(presenter);
        mBtDeleteRecord.setOnClickListener(presenter);

        // player
        mPlayerView.setControlsHidden(true);
        presenter.buildTransitionComponents();
        mPlayerView.addListener(mTp);
        mPlayerView.setOnPlayerClickListener(mTp);

        // TimePicker
        mTp.setJustPlayChosen(false);
        mTp.setOnChosenTimeChangedListener(presenter);
        mTp.setAudioTimePickerListener(presenter);
        // 设置录音点击
        mTvRecord.setOnClickListener(presenter);

        presenter.loadClips();
        // 设置变声组件设置
        mChangeVoiceHandle.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        mChangeVoiceHandle.setSepLineVisiable(true);
        mChangeVoiceHandle.setSeplineColorRes(R.color.an);
        mChangeVoiceHandle.setTitleTextColorRes(R.color.e2);
        mChangeVoiceHandle.setTitleTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mChangeVoiceHandle.setLeftBackImage(R.drawable.id);
        mChangeVoiceHandle.setRightText(R.string.dl);
        mChangeVoiceHandle.setRightTextColorStateList(
            ResourceUtils.getColorStateList(R.color.dc));
        mChangeVoiceHandle.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.s3));
        mChangeVoiceHandle.setBackgroundResource(R.color.at);
        // The left button of the voice panel asks the presenter to restore the audio volume, while
        // its right button calls onPreviewStopped.
        mChangeVoiceHandle.setLeftButtonClick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.restoreAudioVolume();
            }
        });
        // The right button starts disabled, and only setRightTextEnabled turns it on.
        mChangeVoiceHandle.setRightTextEnable(false);
        mChangeVoiceHandle.setRightButtonClick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.onPreviewStopped();
            }
        });
        // 进度条设置
        presenter.bindSeekBar(mSbRecord, true);
        presenter.bindSeekBar(mSbOrigin, false);
    }

    @Override protected void initPresenter() {
        presenter = new AddRecordPresenter(this);
    }

    @Override protected int getLayoutId() {
        return R.layout.a4;
    }

    /**
     * The player's own current position is passed as the load position, and resume is forwarded
     * unchanged.
     */
    public void loadTracks(VideoWrapper[] videos, AudioWrapper[] audioTracks,
        AudioWrapper[] bgmTracks, boolean resume) {
        mPlayerView.loadWithAudioAt(videos, audioTracks, bgmTracks, resume, getPlayerPosition());
    }

    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    public void pause() {
        mPlayerView.pause();
    }

    public void setStickerView(StickerView stickerView) {
        mPlayerView.addSticker(stickerView);
    }

    public void clearPlayer() {
        mPlayerView.clearStickers();
    }

    public void setPlayerVolume(float volume) {
        mPlayerView.setVideoVolume(volume);
    }

    /**
     * Forwards both values to the player's setBgmVolume; no view on this screen is changed
     * directly.
     */
    public void setVolumeLabel(float videoVolume, String audioVolume) {
        mPlayerView.setBgmVolume(videoVolume, audioVolume);
    }

    public long getPlayerPosition() {
        return mPlayerView.position();
    }

    /**
     * Each part is optional. An empty timeline list leaves the picker's items alone, an empty clip
     * list leaves the player alone, and an indicatorTime of 0 leaves the indicator where it is, so
     * 0 cannot be used to move it to the start.
     */
    public void refreshTimeline(List<Object> timeLineClips, List<ClipWrapper> clips,
        AudioWrapper[] audioWrappers, AudioWrapper[] bgmWrappers, long indicatorTime) {
        if (!CollectionUtils.isEmpty(timeLineClips)) {
            mTp.setItems(timeLineClips);
        }
        if (!CollectionUtils.isEmpty(clips)) {
            // Clips are flattened into their video wrappers before the player reloads them
            // together with both audio arrays.
            List<VideoWrapper> videoWrappers = ClipFactory.flattenVideos(clips);
            mPlayerView.loadWithAudioFlag(
                videoWrappers.toArray(new VideoWrapper[clips.size()]), audioWrappers, bgmWrappers,
                false);
        }
        // 更新指示器时间
        if (indicatorTime != 0) mTp.setIndicatorTime(indicatorTime);
    }

    /**
     * 是否可以录制
     */
    public void setRecordEnabled(boolean enabled) {
        // Clickability and the picker's add button both follow enabled. When enabling, the
        // background is restored from the current recording state at full alpha. When disabling,
        // the idle background k8 is shown dimmed to 0.24 alpha.
        mTvRecord.setClickable(enabled);
        mTp.setmAddButtonEnabled(enabled);
        if (enabled) {
            setRecordIcon(isRecording());
            mTvRecord.setAlpha(1.0f);
        } else {
            mTvRecord.setBackgroundResource(R.drawable.k8);
            mTvRecord.setAlpha(0.24f);
        }
    }

    /**
     * Only the recording branch forces the button clickable, so a button disabled by
     * setRecordEnabled(false) becomes tappable again once recording is shown. The idle branch
     * leaves clickability as it was.
     */
    public void setRecordIcon(boolean recording) {
        if (recording) {
            mTvRecord.setBackgroundResource(R.drawable.ki);
            mTvRecord.setClickable(true);
        } else {
            mTvRecord.setBackgroundResource(R.drawable.k8);
        }
    }

    /**
     * Recording can be added only while the time picker has a selection.
     */
    public boolean canAddRecord() {
        return mTp.hasSelection();
    }

    public void setRecordText(String format) {
        // Skips the update when the view is unbound or the activity is finishing or destroyed, so
        // late calls are ignored.
        if (mTvRecord != null && !isFinishing() && !isDestroyed()) mTvRecord.setText(format);
    }

    public boolean isRecording() {
        return mTp.isRecording();
    }

    public void startRecording() {
        mTp.startRecording();
    }

    public void stopRecording() {
        mTp.stopRecording();
    }

    /**
     * 设置录制提示文字
     */
    public void setRecordTipsText(boolean show) {
        // Priority order: show wins, then an active recording, and otherwise the default tip is
        // shown.
        if (show) {
            mTvRecordTips.setText(R.string.br);
        } else if (isRecording()) {
            mTvRecordTips.setText(R.string.bt);
        } else {
            mTvRecordTips.setText(R.string.bp);
        }
    }

    public void setRightTextEnabled(boolean enabled) {
        mChangeVoiceHandle.setRightTextEnable(enabled);
    }

    /**
     * 是否显示录音设置栏
     */
    public void setSetRecordVisible(boolean visible) {
        // The flag is stored before any check, so updateSetRecordContainer sees the latest request
        // even when nothing changes visibly here.
        setRecordVisible = visible;
        if (visible) {
            // Acts only when the views are not already in the wanted state. While the player is
            // playing, the tips are hidden but the settings bar is not made visible;
            // updateSetRecordContainer can show it later.
            if (mSetRecordContainer.getVisibility() == View.GONE ||
                mTvRecordTips.getVisibility() == View.VISIBLE) {
                if (!isPlaying()) {
                    mSetRecordContainer.setVisibility(View.VISIBLE);
                }
                mTvRecordTips.setVisibility(View.GONE);
            }
        } else {
            // Hiding always puts the tips in place of the settings bar.
            if (mSetRecordContainer.getVisibility() == View.VISIBLE ||
                mTvRecordTips.getVisibility() == View.GONE) {
                mSetRecordContainer.setVisibility(View.GONE);
                mTvRecordTips.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateSetRecordContainer(boolean visible) {
        // For example, setSetRecordVisible(true) during playback leaves the bar hidden, and a
        // later updateSetRecordContainer(true) shows it. After setSetRecordVisible(false), that
        // same call hides the bar instead.
        if (visible && setRecordVisible) {
            mSetRecordContainer.setVisibility(View.VISIBLE);
            mTvRecordTips.setVisibility(View.GONE);
        } else {
            mSetRecordContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 切换变声面板
     *
     * @param show true为显示
     */
    public void switchVoicePanel(boolean show, ClipGroupItem item) {
        // Volumes are prepared before the panel appears. The picker is then set to
        // just-play-chosen and starts playing. Hiding resets that setting to false but does not
        // stop playback.
        if (show) {
            prepareChangeVoice(item);
            // 播放动画
            mVChangeVoicePanel.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.u);
            mVChangeVoicePanel.startAnimation(animation);
            addRecordContainer.setVisibility(View.GONE);
            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.v);
            addRecordContainer.startAnimation(animation2);
            mTp.setJustPlayChosen(true);
            mTp.play();
        } else {
            mTp.setJustPlayChosen(false);
            mVChangeVoicePanel.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.v);
            mVChangeVoicePanel.startAnimation(animation);
            addRecordContainer.setVisibility(View.VISIBLE);
            Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.u);
            addRecordContainer.startAnimation(animation2);
        }
    }

    /**
     * EditSession's target volume is read only after presenter.onVideoVolumeChanged(item) has run,
     * and the music volume is synced last.
     */
    private void prepareChangeVoice(ClipGroupItem item) {
        // 设置播放器音量
        presenter.onVideoVolumeChanged(item);
        setPlayerVolume(EditSession.getInstance().getTargetVolume());
        // 设置配乐音量相应
        presenter.syncMusicVolume();
    }

    /**
     * Confirming the dialog makes the presenter replace the audio wrapper, while the second button
     * is given no listener.
     */
    public void showDiscardDialog() {
        DialogUtils.showDialogIfActive(this,
            ResourceUtils.getString(R.string.bq), R.string.dr,
            new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    presenter.replaceAudioWrapper();
                }
            }, R.string.c0, null, true);
    }

    /**
     * The container's animation starts before finish, and overridePendingTransition(0, 0) called
     * right after finish suppresses the system exit transition, matching start.
     */
    @Override public void finish() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.v);
        addRecordContainer.startAnimation(animation);
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Back does not call super, so the presenter alone decides how the screen finishes, through
     * finishWithPosition.
     */
    @Override public void onBackPressed() {
        presenter.finishWithPosition();
    }

    /**
     * These setters and the getters below expose both seek bars' progress, so the presenter, which
     * bound the bars, can read and restore their values.
     */
    public void setOriginProgress(int progress) {
        mSbOrigin.setProgress(progress);
    }

    public void setRecordProgress(int progress) {
        mSbRecord.setProgress(progress);
    }

    public int getOriginProgress() {
        return mSbOrigin.getProgress();
    }

    public int getRecordProgress() {
        return mSbRecord.getProgress();
    }

    /**
     * Clears the picker's current selection by deleting the selected clip.
     */
    public void resetTimePicker() {
        mTp.deleteSelected();
    }

    /**
     * Puts an audio clip back on the time picker through restoreClip.
     */
    public void addTimeListener(AudioClip audioClip) {
        mTp.restoreClip(audioClip);
    }

    public CustomPlayerView getPlayerView() {
        return mPlayerView;
    }
}
