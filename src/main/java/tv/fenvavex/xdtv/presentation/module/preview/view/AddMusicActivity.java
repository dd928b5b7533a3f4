/*
 * Screen for adding and adjusting background music over the session's video. It holds a player
 * view, a music time picker, seek bars for background-music and original volume, and a
 * change-voice panel. Most clicks and picker callbacks go to the AddMusicPresenter made in
 * initPresenter, which calls the public methods here to load media, toggle panels, update labels
 * and sync volumes. start opens the screen for a result with the player position as an extra.
 * onActivityResult then either adds a chosen music file to the picker (request 1111) or hands its
 * path to the presenter to replace the current one (2222).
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
import android.widget.RelativeLayout;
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
import tv.fenvavex.xdtv.library.view.timepicker.audio.MusicTimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.audio.ScrollWaveView;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.music.AddMusicPresenter;

public class AddMusicActivity extends PlainBaseActivity<AddMusicPresenter> {

    @BindView(R.id.a7)
    LinearLayout addMusicContainer;
    @BindView(R.id.af)
    LinearLayout arCvRecordContainer;
    @BindView(R.id.ag)
    LinearLayout arCvOriginContainer;
    @BindView(R.id.ah)
    AppCompatSeekBar mSbBgm;
    @BindView(R.id.ai)
    AppCompatSeekBar mSbOrigin;
    @BindView(R.id.aj)
    CustomToolbar mChangeVoiceHandle;
    @BindView(R.id.al)
    CustomToolbar mToolBar;
    @BindView(R.id.ad)
    LinearLayout mVChangeVoicePanel;
    @BindView(R.id.ak)
    CustomPlayerView mPlayerView;
    @BindView(R.id.o2)
    MusicTimePicker mTp;
    @BindView(R.id.bu)
    TextView btCutBgm;
    @BindView(R.id.a1x)
    TextView mTvAddMusic;
    @BindView(R.id.a2e)
    TextView mTvSetMusic;

    @BindView(R.id.ae)
    RelativeLayout cutBgmContainer;
    @BindView(R.id.bv)
    TextView mBtDeleteMusic;
    @BindView(R.id.bx)
    TextView mBtSetVolume;
    @BindView(R.id.wo)
    LinearLayout mSetMusicContainer;
    @BindView(R.id.a28)
    TextView mTvMusicTips;

    @BindView(R.id.ux)
    ScrollWaveView scrollWaveView;
    /**
     * Holds the last value given to setMusicPanelState. updateMusicPanelVisibility shows the
     * set-music container only while this is true.
     */
    private boolean setMusicVisible = false;

    public static void start(Activity activity, int requestCode, long playerPosition) {
        Intent i = new Intent(activity, AddMusicActivity.class);
        i.putExtra("player_position", playerPosition);
        activity.startActivityForResult(i, requestCode);
        // Window transitions are turned off here and in finish, so the only visible motion is the
        // container animation started in onResume and finish.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a2;
    }

    @Override
    protected void initPresenter() {
        // setupViews hands presenter to many listeners, so this must have run before onCreate
        // reaches setupViews.
        presenter = new AddMusicPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound view fields must already be set by the time this runs, since setupViews uses
        // all of them.
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The entrance animation replays on every resume, not only when the screen is first shown.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.u);
        addMusicContainer.startAnimation(animation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the screen leaves the foreground, and nothing here restarts it
        // on return.
        if (mPlayerView.isPlaying()) {
            mPlayerView.pause();
        }
    }

    private void setupViews() {
        DeviceInfo.setFullScreen(this);
        mToolBar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        mToolBar.setSepLineVisiable(true);
        mToolBar.setSeplineColorRes(R.color.an);
        mToolBar.setTitleTextColorRes(R.color.c2);
        mToolBar.setTitleTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mToolBar.setTitle(R.string.ay);
        mToolBar.setLeftBackImage(R.drawable.id);
        mToolBar.setRightText(R.string.dl);
        mToolBar.setRightTextColor(ResourceUtils.getColor(R.color.ap));
        mToolBar.setLeftTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mToolBar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mToolBar.setTitleTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        // The same presenter serves both toolbar buttons, so the presenter itself has to tell the
        // clicks apart.
        mToolBar.setLeftButtonClick(presenter);
        mToolBar.setRightButtonClick(presenter);

        // The presenter is also the one click listener for the volume, delete, add-music and cut
        // buttons.
        mBtSetVolume.setOnClickListener(presenter);
        mBtDeleteMusic.setOnClickListener(presenter);

        mPlayerView.setControlsHidden(true);
        presenter.refreshStickers();
        // The time picker both follows player events and handles taps on the player.
        mPlayerView.addListener(mTp);
        mPlayerView.setOnPlayerClickListener(mTp);

        // Starts in normal mode; showChangeVoice switches this to true while the voice panel is
        // open and back to false when it closes.
        mTp.setJustPlayChosen(false);
        mTp.setOnChosenTimeChangedListener(presenter);
        mTp.setAudioTimePickerListener(presenter);
        mTvAddMusic.setOnClickListener(presenter);

        btCutBgm.setOnClickListener(presenter);

        // 先加载一些数据
        presenter.loadClips();

        mChangeVoiceHandle.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        mChangeVoiceHandle.setSepLineVisiable(true);
        mChangeVoiceHandle.setSeplineColorRes(R.color.an);
        mChangeVoiceHandle.setTitleTextColorRes(R.color.e2);
        mChangeVoiceHandle.setTitleTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mChangeVoiceHandle.setLeftBackImage(R.drawable.id);
        mChangeVoiceHandle.setRightText(R.string.dl);
        mChangeVoiceHandle.setRightTextColorStateList(ResourceUtils.getColorStateList(R.color.dc));
        mChangeVoiceHandle.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.s3));
        mChangeVoiceHandle.setBackgroundResource(R.color.at);

        mChangeVoiceHandle.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.restoreVolume();
            }
        });
        // The confirm text stays disabled until setChangeVoiceEnabled(true) is called.
        mChangeVoiceHandle.setRightTextEnable(false);
        mChangeVoiceHandle.setRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelVolumeChange();
            }
        });

        // The boolean tells the presenter which bar it is wiring: true for mSbBgm, false for
        // mSbOrigin.
        presenter.bindSeekBar(mSbBgm, true);
        presenter.bindSeekBar(mSbOrigin, false);
    }


    public void setMediaSources(VideoWrapper[] videos, AudioWrapper[] audios, AudioWrapper[] bgmList, boolean updateVideo) {
        // The position is read from the player before the reload, so new sources resume where
        // playback was.
        mPlayerView.loadWithAudioAt(videos, audios, bgmList, updateVideo, getPlayerPosition());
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

    public void setVolume(float value) {
        mPlayerView.setVideoVolume(value);
    }

    public void applyBgm(float ratio, String filepath) {
        // The player holds the session's bgm clips in its second (voice) slot, as every loader passes them.
        mPlayerView.setVoiceVolume(ratio, filepath);
    }

    public void updateData(List<Object> transitions, List<ClipWrapper> videos, AudioWrapper[] audios, AudioWrapper[] bgmList, long playerPosition) {
        // 设置动画
        if (!CollectionUtils.isEmpty(transitions)) {
            // Empty or null lists leave the picker and the player as they were rather than
            // clearing them.
            mTp.setItems(transitions);
        }
        // 设置视频时光轴
        if (!CollectionUtils.isEmpty(videos)) {
            mPlayerView.loadWithAudioFlag(ClipFactory.flattenVideos(videos).toArray(new VideoWrapper[videos.size()]), audios, bgmList, false);
        }

        // A position of 0 leaves the indicator where the picker already has it.
        if (playerPosition != 0) {
            mTp.setIndicatorTime(playerPosition);
        }
    }


    /**
     * Only clickability and alpha change. A disabled button stays in place, drawn at 24% opacity.
     */
    public void setAddMusicEnabled(boolean enabled) {
        mTvAddMusic.setClickable(enabled);
        if (enabled) {
            mTvAddMusic.setAlpha(1.f);
        } else {
            mTvAddMusic.setAlpha(0.24f);
        }
    }

    /**
     * Picks one of three labels: no music, music with the picker's choose list non-empty, or music
     * with that list empty.
     */
    public void updateAddMusicText(boolean hasMusic) {
        if (hasMusic) {
            if (mTp.getTpChooseListSize() > 0) {
                mTvAddMusic.setText(R.string.hz);
            } else {
                mTvAddMusic.setText(R.string.i1);
            }
        } else {
            mTvAddMusic.setText(R.string.b0);
        }
    }

    public void setChangeVoiceEnabled(boolean enabled) {
        mChangeVoiceHandle.setRightTextEnable(enabled);
    }

    /**
     * Each branch runs only when the panels are not already in the target state. Showing hides the
     * tips and reveals the container only while the player is stopped, so if it is called during
     * playback the tips disappear but the container keeps its current visibility. Hiding always
     * swaps the container for the tips.
     */
    public void setMusicPanelState(boolean visible) {
        setMusicVisible = visible;
        if (visible) {
            if (mSetMusicContainer.getVisibility() == View.GONE || mTvMusicTips.getVisibility() == View.VISIBLE) {
                if (!isPlaying()) {
                    mSetMusicContainer.setVisibility(View.VISIBLE);
                }
                mTvMusicTips.setVisibility(View.GONE);
            }
        } else {
            if (mSetMusicContainer.getVisibility() == View.VISIBLE || mTvMusicTips.getVisibility() == View.GONE) {
                mSetMusicContainer.setVisibility(View.GONE);
                mTvMusicTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Overrides the result of setMusicPanelState. The container is shown only when the video has
     * no audio and the panel was last requested visible. Otherwise it is hidden, and the tips are
     * left as they are.
     */
    public void updateMusicPanelVisibility(boolean videoHasAudio) {
        if (!videoHasAudio && setMusicVisible) {
            mSetMusicContainer.setVisibility(View.VISIBLE);
            mTvMusicTips.setVisibility(View.GONE);
        } else {
            mSetMusicContainer.setVisibility(View.GONE);
        }
    }

    public void showChangeVoice(boolean visible, ClipGroupItem videoGroupItem) {
        if (visible) {
            // Clip and volume settings are applied before the panel appears, so the seek bars
            // already show that clip's values.
            applyVideoSetting(videoGroupItem);
            mVChangeVoicePanel.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.u);
            mVChangeVoicePanel.startAnimation(animation);

            addMusicContainer.setVisibility(View.GONE);
            Animation aniMusic = AnimationUtils.loadAnimation(this, R.anim.v);
            addMusicContainer.startAnimation(aniMusic);

            // The mode is switched before play so that this playback already runs in it.
            mTp.setJustPlayChosen(true);
            mTp.play();
        } else {
            // Closing the panel resets the mode but does not stop playback that was started on
            // opening.
            mTp.setJustPlayChosen(false);
            mVChangeVoicePanel.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.v);
            mVChangeVoicePanel.startAnimation(animation);

            addMusicContainer.setVisibility(View.VISIBLE);
            Animation aniMusic = AnimationUtils.loadAnimation(this, R.anim.u);
            addMusicContainer.startAnimation(aniMusic);
        }
    }

    private void applyVideoSetting(ClipGroupItem videoGroupItem) {
        // 设置播放的视频
        presenter.onClipVolumeChanged(videoGroupItem);
        // 设置播放音量
        setVolume(EditSession.getInstance().getTargetVolume());
        // Runs last so the views reflect the volume set on the line above.
        presenter.syncVolumeToView();
    }

    public void showDiscardDialog() {
        // replace music, discard data.
        DialogUtils.showDialogIfActive(this, ResourceUtils.getString(R.string.b2), R.string.dr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button acts; the other button has a null listener and
                        // just dismisses the dialog.
                        presenter.replaceSelectedAudio();
                    }
                }, R.string.c0, null, true);
    }

    public void setOriginProgress(int progress) {
        mSbOrigin.setProgress(progress);
    }

    public void setBgmProgress(int progress) {
        mSbBgm.setProgress(progress);
    }

    public int getOriginProgress() {
        return mSbOrigin.getProgress();
    }

    public int getBgmProgress() {
        return mSbBgm.getProgress();
    }

    public void resetMusic() {
        // Acts on whatever is currently selected in the picker, not on a particular clip.
        mTp.deleteSelected();
    }

    public void setBgm(String bgmFilePath, float ratio) {
        mTp.addLocalMusic(bgmFilePath, ratio);
    }

    public long getPlayerPosition() {
        return mPlayerView.position();
    }

    public void addAudioClip(AudioClip clip) {
        mTp.restoreClip(clip);
    }

    public void removeAudioClip(AudioClip audioClip) {
        // Like resetMusic, this deletes the picker's current selection.
        mTp.deleteSelected();
    }

    public CustomPlayerView getPlayerView() {
        return mPlayerView;
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the presenter, which decides how the screen finishes, instead of
        // closing it directly.
        presenter.finishWithPosition();
    }

    @Override
    public void finish() {
        // The exit animation is started just before finishing, with window transitions disabled.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.v);
        addMusicContainer.startAnimation(animation);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, as are request codes other than 1111 and 2222.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1111: {
                    boolean isLocal = data.getBooleanExtra("is_local", false);
                    if (isLocal) {
                        // Local files get a fixed volume ratio of 0.35. Other files use the
                        // returned ratio, which defaults to 1 when the extra is missing.
                        setBgm(data.getStringExtra("bgm_file_path"), 0.35f);
                    } else {
                        setBgm(data.getStringExtra("bgm_file_path"), data.getFloatExtra("volume_ratio", 1f));
                    }
                }
                break;

                case 2222: {
                    boolean isLocal = data.getBooleanExtra("is_local", false);
                    if (isLocal) {
                        String filePath = data.getStringExtra("bgm_file_path");
                        // The new path goes to the presenter rather than the picker, so the
                        // existing clip is changed rather than a new one added.
                        presenter.changeAudioPath(filePath);
                    } else {
                        String filePath = data.getStringExtra("bgm_file_path");
                        float volume = data.getFloatExtra("volume_ratio", 1f);
                        presenter.changeAudioPath(filePath);
                    }
                }
                break;
            }
        }
    }
}
