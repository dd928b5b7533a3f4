/*
 * Lays voice recordings over the edited video. loadClips pulls preview items, clips, background
 * music and saved recordings from the shared EditSession, so it has to run before anything that
 * reads clipWrappers, previewItems, mTotalPlayTime or audioWrappers. The record button muffles the
 * player to video only at zero volume, then runs a Handler countdown of three one-second ticks
 * before the view starts recording; a second tap cancels the countdown and restores full tracks.
 * Every added or edited recording is merged into audioWrappers, with spacer entries filling the
 * gaps, and the result is pushed to the player together with the video and music. Seek callbacks
 * map the play offset to a shot and a time within it, and that decides which transition and
 * sticker views are shown and at what animation progress.
 */
package tv.fenvavex.xdtv.presentation.module.preview.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.fenvavex.videocore.MediaClip;
import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.library.view.timepicker.audio.AudioClip;
import tv.fenvavex.xdtv.library.view.timepicker.audio.AudioSupportTimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.audio.ChooseItem;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;
import tv.fenvavex.xdtv.presentation.module.preview.model.AudioWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.view.AddRecordActivity;

/**
 * One instance is registered as click, seek bar, audio picker and clip edit listener, so every
 * callback below shares the fields of this presenter and the activity held as view.
 */
public class AddRecordPresenter extends BasePresenter<AddRecordActivity> implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        AudioSupportTimePicker.AudioPickerListener, ClipEditListener.ClipEditCallback {

    /**
     * Picker item last passed to onSegmentAdded; while it is null the bw and bx clicks and
     * replaceAudioWrapper do nothing.
     */
    private ChooseItem audioPickerView;

    private List<Object> pendingItems = new ArrayList<>();

    /**
     * Sum of the play durations of clipWrappers, set in loadClips; addAudioTrack treats it as the
     * end of the timeline when trimming or padding the first recording.
     */
    private long mTotalPlayTime;

    private List<ClipWrapper> clipWrappers = new ArrayList<>();
    private EditSession editManager;

    /**
     * Transition and sticker models that can be drawn over the preview, each with at most one
     * preview view in componentViews; both are rebuilt by buildTransitionComponents.
     */
    private List<ScreenComponentModel> screenComponents = new ArrayList<>();
    private Map<ScreenComponentModel, StickerView> componentViews = new HashMap<>();
    /**
     * Written by updateTimeline on each seek: the shot under the play offset (null past the end)
     * and the time elapsed inside that shot.
     */
    private String currentShotId;
    private long shotTime;

    /**
     * Clips and transitions in timeline order; updateTimeline relies on this order to turn an
     * offset into a shot.
     */
    private List<Object> previewItems = new ArrayList<>();

    /**
     * Recording track ordered by start time: entries with an id are real recordings, entries with
     * an empty id are spacers whose lengths place each recording at its videoStartTime when the
     * array is handed to the player.
     */
    private List<AudioWrapper> audioWrappers = new ArrayList<>();
    private AudioWrapper selectedAudioWrapper;
    private boolean unusedFlag = false;
    /**
     * Volume of the selected recording when its panel opened, used by restoreAudioVolume to put
     * the label back.
     */
    private float savedAudioVolume = 0f;

    public AddRecordPresenter(AddRecordActivity view) {
        super(view);
        // All clip, music, volume and recording data is read from and written to this shared
        // session.
        editManager = EditSession.getInstance();
    }

    public void loadClips() {
        // Clips come straight from the session; the extra data is appended to previewItems and
        // then reduced by filterPreviewItems.
        clipWrappers = editManager.getPreviewData();
        previewItems.addAll(editManager.getExtraData());
        // With neither clips nor preview items there is nothing to record over, so the screen
        // closes at once.
        if (CollectionUtils.isEmpty(clipWrappers) && CollectionUtils.isEmpty(previewItems)) {
            view.finish();
            return;
        }
        filterPreviewItems();
        // Start position handed over by the caller; 0 when the extra is absent.
        long position = view.getIntent().getLongExtra("player_position", 0);
        view.refreshTimeline(previewItems, clipWrappers, editManager.getBgmClips(), editManager.getRecordClips(), position);
        // Reset before summing; null clip entries add nothing, e.g. clips of 3000 and 2000 give
        // 5000.
        mTotalPlayTime = 0;
        for (ClipWrapper clip : clipWrappers) {
            if (null != clip) {
                mTotalPlayTime += clip.getPlayDuration();
            }
        }
        syncAudioTracks();
    }

    /**
     * Copies the session's saved recordings into audioWrappers unchanged, spacers included, and
     * registers only the real ones with the view's time picker.
     */
    private void syncAudioTracks() {
        AudioWrapper[] recordClips = editManager.getRecordClips();
        // No saved recordings leaves audioWrappers as it is.
        if (null == recordClips) return;
        audioWrappers.clear();
        for (AudioWrapper wrapper : editManager.getRecordClips()) {
            // Spacers have no id, so they get no picker item but are still kept below so the saved
            // layout survives.
            if (!TextUtils.isEmpty(wrapper.id)) {
                AudioClip audioClip = new AudioClip();
                audioClip.id = wrapper.id;
                audioClip.duration = wrapper.playDuration();
                audioClip.start = wrapper.videoStartTime;
                audioClip.offset = wrapper._startTime;
                audioClip.mLocalPath = wrapper.mLocalPath;
                audioClip.volume = wrapper.volume;
                audioClip.insertTime = wrapper.insertTime;
                audioClip.endTime = wrapper.endTime;
                view.addTimeListener(audioClip);
            }
            audioWrappers.add(wrapper);
        }
    }

    /**
     * Keeps only PreviewClip and PreviewTransition items, in their original order; everything else
     * is dropped so updateTimeline sees just timed items.
     */
    private void filterPreviewItems() {
        List<Object> filterItems = new ArrayList<>();
        for (Object previewItem : previewItems) {
            if (previewItem instanceof PreviewClip) {
                filterItems.add(previewItem);
            } else if (previewItem instanceof PreviewTransition) {
                filterItems.add(previewItem);
            }
        }
        previewItems = filterItems;
    }

    /**
     * Flattens the internal clips of every wrapper in order, giving the video track list that each
     * loadTracks call receives.
     */
    public VideoWrapper[] getVideoWrappers() {
        List<VideoWrapper> videoWrappers = new ArrayList<>();
        for (ClipWrapper clipWrapper : clipWrappers) {
            videoWrappers.addAll(clipWrapper.getInternalClipList());
        }
        return videoWrappers.toArray(new VideoWrapper[videoWrappers.size()]);
    }

    public void onResume() {
        resumed = false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id.
        switch (v.getId()) {
            case R.id.bw:
                if (null != audioPickerView) {
                    view.showDiscardDialog();
                }
                break;
            case R.id.bx:
                // Opens the volume panel for the recording under the picker, remembering its
                // current volume so a cancel can restore the label.
                if (null != audioPickerView) {
                    AudioClip data = audioPickerView.getData();
                    selectAudioWrapper(data);
                    // Null when no recording has yet matched a picker id.
                    if (null != selectedAudioWrapper) {
                        savedAudioVolume = selectedAudioWrapper.volume;
                        view.switchVoicePanel(true, selectedAudioWrapper);
                    }
                }
                break;
            case R.id.o7:
                finishWithPosition();
                break;
            case R.id.oa:
                saveAndExit();
                break;
            case R.id.a2c:
                // Outside recording the button toggles the countdown, and beforehand the player
                // gets video only at zero volume so the original sound does not leak into the new
                // take.
                if (!view.isRecording()) {
                    applyVideoOnly();
                    setVideoVolume(0f);
                    if (countingDown) {
                        cancelCountdown();
                    } else {
                        startCountdown();
                    }
                } else {
                    // Pressing during a recording ends it; onRecordingChanged then restores the
                    // video volume.
                    view.stopRecording();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen without touching the session, returning the current player position as the
     * result extra.
     */
    public void finishWithPosition() {
        if (view.isRecording()) {
            // Recording is stopped before the player is paused and released.
            view.stopRecording();
        }
        view.pause();
        view.getPlayerView().releasePlayer();
        Intent data = new Intent();
        data.putExtra("player_position", view.getPlayerPosition());
        view.setResult(Activity.RESULT_OK, data);
        view.finish();
    }

    /**
     * Shows 3 and posts the first tick one second later; the handler shows 2, then 1, and on the
     * third tick clears the text and starts recording, about 3000 ms after the tap.
     */
    private void startCountdown() {
        countdown = 3;
        view.setRecordText("" + countdown);
        view.setRecordTipsText(true);
        Message message = mHandler.obtainMessage(HANDLER_EVENT);
        mHandler.sendMessageDelayed(message, 1000);
        countingDown = true;
    }

    /**
     * Only acts while a countdown is pending; it undoes the video-only, muted setup made before
     * startCountdown.
     */
    private void cancelCountdown() {
        if (countingDown) {
            // A null token removes every pending message and callback on this handler, so no
            // further tick runs.
            mHandler.removeCallbacksAndMessages(null);
            applyVideoAndAudio();
            setVideoVolume(editManager.getTargetVolume());
            view.setRecordText("");
            view.setRecordTipsText(false);
            countingDown = false;
        }
    }
    /**
     * Rebuilds the overlay models and their hidden preview views from the session's shots and
     * sticker models.
     */
    public void buildTransitionComponents() {
        ShotRatio shotRatio = EditSession.getInstance().getCurrentShotRatio();
        screenComponents.clear();
        componentViews.clear();
        // The player is cleared and the lists emptied first, so with no current shot ratio the
        // screen ends with no overlays.
        view.clearPlayer();
        if (shotRatio == null) {
            return;
        }
        List<Shot> shotList = editManager.getShotList();        //transitions
        for (Shot shot : shotList) {
            if (shot.isTransition()) {
                ScreenComponentModel transitionModel = shot.getTransitionModel();
                Sticker transitionSticker = transitionModel.getSticker();
                // A non-positive duration marks a transition model that was never set up, so it is
                // filled from its sticker to cover the full width from time 0; models that already
                // have a duration keep their values.
                if (transitionModel.getDuration() <= 0) {
                    transitionModel.setShowing(true);
                    transitionModel.setStart(0L);
                    transitionModel.setDuration(transitionSticker.duration);
                    transitionModel.setWidth(100.0F);
                    transitionModel.setMatchParent(true);
                    // Without shot texts or sticker text layers the model's content list is left
                    // as it is.
                    if (CollectionUtils.isEmpty(shot.getTextList())
                            || CollectionUtils.isEmpty(transitionSticker.textCustomDatas)) {
                        //no text.
                    } else {
                        int size = transitionSticker.textCustomDatas.size();
                        List<TextConfigCustomData> textConfigCustomDatas = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            TextCustomData textCustomData = transitionSticker.textCustomDatas.get(i);
                            // A null layer is skipped but i still advances, so shot texts stay
                            // paired with layers by index.
                            if (textCustomData == null) {
                                continue;
                            }
                            TextConfigCustomData textConfigCustomData = new TextConfigCustomData(textCustomData.layerID);
                            textConfigCustomData.text = textCustomData.text;
                            textConfigCustomData.fontId = textCustomData.fontId;
                            textConfigCustomData.color = textCustomData.color;
                            textConfigCustomData.size = textCustomData.size;
                            textConfigCustomData.maxWidth = textCustomData.maxWidth;
                            // Shot text i replaces the sticker's text for layer i: with two layers
                            // and one shot text, layer 0 takes the shot text and layer 1 keeps the
                            // sticker's own text.
                            if (shot.getTextList().size() > i) {
                                textConfigCustomData.text = shot.getTextList().get(i);
                            }
                            textConfigCustomDatas.add(textConfigCustomData);
                        }
                        transitionModel.setContentList(textConfigCustomDatas);
                    }
                    shot.setTransitionModel(transitionModel);
                }
                // The ratio is applied only when the sticker was made for a different aspect ratio
                // than the current shot ratio.
                if (!FloatUtil.equals(shotRatio.getRatio(), transitionSticker.aspectRatio)) {
                    shot.setShotRatio(shotRatio);
                    AssetStickerUtils.applyRatio(shotRatio, AssetManager2.getInstance().findAssetModel(transitionSticker.id), transitionModel);
                }
                // Views start hidden; updateStickerProgress shows the ones whose time window
                // covers the current position.
                StickerView stickerView = StickerView.createPreview(view, transitionModel, true);
                stickerView.updateText(shot.getTextList());
                stickerView.setVisibility(View.GONE);
                view.setStickerView(stickerView);
                componentViews.put(transitionModel, stickerView);
                screenComponents.add(transitionModel);
            }
        }
        // Sticker models come after the transitions; views are made only for models not already in
        // the map.
        screenComponents.addAll(editManager.getStickerModels());
        if (!CollectionUtils.isEmpty(screenComponents)) {
            for (ScreenComponentModel model : screenComponents) {
                if (componentViews.get(model) == null) {
                    StickerView stickerView = StickerView.createPreview(view, model, true);
                    stickerView.setVisibility(View.GONE);
                    view.setStickerView(stickerView);
                    componentViews.put(model, stickerView);
                }
            }
        }
    }

    private boolean resumed;

    /**
     * For each component on the current shot whose window covers the time, shows its view and sets
     * an animation progress from 0 to 1; every other view is hidden at the end.
     */
    private void updateStickerProgress(long playTime) {
        List<View> animatingStickerViews = new ArrayList<>();

        for (ScreenComponentModel screenComponent : screenComponents) {
            if (screenComponent == null) {
                continue;
            }
            // Transitions are timed by shotTime, the time inside the current shot, while other
            // stickers use the global playTime.
            if (screenComponent.isTransition()) {
                if (!screenComponent.getShotIdList().contains(currentShotId)) {
                    continue;
                }

                long componentStart = screenComponent.getStart();
                long componentDuration = screenComponent.getDuration();
                // The window includes its start and excludes its end: start 1000 with duration 500
                // is shown for times 1000 through 1499.
                if (componentStart <= shotTime
                    && componentStart + componentDuration > shotTime) {
                    StickerView stickerView = componentViews.get(screenComponent);
                    if (stickerView == null) {
                        continue;
                    }
                    animatingStickerViews.add(stickerView);
                    stickerView.setVisibility(View.VISIBLE);
                    long allTimeStart = System.currentTimeMillis();
                    double progress = 0.0d;
                    long startAnimationTime = TimeUtils.secondsToMillis(screenComponent.getSticker().config.getStartAnimationLength());
                    long endAnimationTime = TimeUtils.secondsToMillis(screenComponent.getSticker().config.getEndAnimationLength());
                    // lastTime is the middle part of the sticker's own animation between its intro
                    // and outro, e.g. playDuration 4000 with intro and outro of 1000 each gives
                    // 2000.
                    long playDuration = stickerView.getDurationUs();
                    long oneSecondLessTime = TimeUtils.secondsToMicros(1);
                    long lastTime = playDuration - startAnimationTime - endAnimationTime;
                    LogWrapper.debug("StickerView", "lastTime" + lastTime + "    " + "startAnimationTime" + startAnimationTime + "     endAnimationTime" + endAnimationTime);
                    boolean loop = screenComponent.getSticker().loop;
                    // Case where the sticker has an intro or outro and the component lasts longer
                    // than the animation: intro and outro play at normal pace and the middle
                    // either loops or holds.
                    if (lastTime != playDuration && screenComponent.getDuration() > playDuration && playDuration > 0) {
                        LogWrapper.debug("StickerView", "if");
                        // With start 0, component duration 10000, playDuration 4000 and intro and
                        // outro of 1000: time 500 falls in the intro and gives 500/4000 = 0.125.
                        if (shotTime - screenComponent.getStart() <= startAnimationTime) {
                            progress = ((shotTime - screenComponent.getStart()) * 1.0d / playDuration);
                        } else if (shotTime - screenComponent.getStart() - startAnimationTime <= screenComponent.getDuration() - startAnimationTime - endAnimationTime) {
                            if (loop) {
                                long loopProgress = (shotTime - screenComponent.getStart() - startAnimationTime) > 0 && lastTime > 0 ? ((shotTime - screenComponent.getStart() - startAnimationTime) % (lastTime)) : (1);
                                progress = (loopProgress * 1.0d / playDuration + startAnimationTime * 1.0d / playDuration);
                            } else {
                                if ((shotTime - screenComponent.getStart() - startAnimationTime) < (lastTime)) {
                                    progress = (startAnimationTime * 1.0d / playDuration + ((shotTime - screenComponent.getStart() - startAnimationTime) * 1.0d / playDuration));
                                } else {
                                    progress = (startAnimationTime * 1.0d / playDuration + (lastTime) * 1.0d / playDuration);
                                }
                            }
                        } else {
                            // Time 9500 is in the outro: (1000 + 2000)/4000 + (9500 - 9000)/4000 =
                            // 0.875.
                            progress = ((startAnimationTime + (lastTime)) * 1.0d / playDuration + ((shotTime - screenComponent.getStart() - (screenComponent.getDuration() - endAnimationTime)) * 1.0d / playDuration));
                        }
                    } else if ((screenComponent.getDuration() - startAnimationTime - endAnimationTime) < oneSecondLessTime && playDuration > 0) {
                        if (loop) {
                            long loopProgress = (shotTime - screenComponent.getStart() - startAnimationTime) > 0 && lastTime > 0 ? ((shotTime - screenComponent.getStart() - startAnimationTime) % (lastTime)) : (1);
                            progress = (loopProgress * 1.0d / playDuration + startAnimationTime * 1.0d / playDuration);
                        } else {
                            if ((shotTime - screenComponent.getStart()) < (lastTime)) {
                                progress = (startAnimationTime * 1.0d / playDuration + (shotTime - screenComponent.getStart()) * 1.0d / playDuration);
                            } else {
                                progress = (startAnimationTime * 1.0d / playDuration + (lastTime) * 1.0d / playDuration);
                            }
                        }
                    } else if (playDuration > 0) {
                        LogWrapper.debug("StickerView", "else");
                        progress = ((shotTime - screenComponent.getStart()) * 1.0d / playDuration);
                        if (loop) {
                            progress %= 1.0;
                        }
                    }
                    // Keeps progress within the 0 to 1 range the view is given; a non-looping
                    // sticker past its end stays on its last frame.
                    if (progress > 1.0d) {
                        progress = 1.0d;
                    }
                    LogWrapper.debug("alltime0", "" + (System.currentTimeMillis() - allTimeStart));
                    stickerView.setProgress(progress);
                    LogWrapper.debug("alltime", "" + (System.currentTimeMillis() - allTimeStart));
                }
            } else {
                // Stickers tied to no shot are never shown.
                if (CollectionUtils.isEmpty(screenComponent.getShotIdList())) {
                    continue;
                }
                if (!screenComponent.getShotIdList().contains(currentShotId)) {
                    continue;
                }
                long componentStart = screenComponent.getStart();
                long componentDuration = screenComponent.getDuration();
                // Same window test and progress formulas as the transition branch, measured from
                // the global play offset.
                if (componentStart <= playTime
                    && componentStart + componentDuration > playTime) {
                    StickerView stickerView = componentViews.get(screenComponent);
                    if (stickerView == null) {
                        continue;
                    }
                    animatingStickerViews.add(stickerView);
                    stickerView.setVisibility(View.VISIBLE);
                    long allTimeStart = System.currentTimeMillis();
                    double progress = 0.0d;
                    long startAnimationTime = TimeUtils.secondsToMillis(screenComponent.getSticker().config.getStartAnimationLength());
                    long endAnimationTime = TimeUtils.secondsToMillis(screenComponent.getSticker().config.getEndAnimationLength());
                    long playDuration = stickerView.getDurationUs();
                    long oneSecondLessTime = TimeUtils.secondsToMicros(1);
                    long lastTime = playDuration - startAnimationTime - endAnimationTime;
                    LogWrapper.debug("StickerView", "lastTime" + lastTime + "    " + "startAnimationTime" + startAnimationTime + "     endAnimationTime" + endAnimationTime);
                    boolean loop = screenComponent.getSticker().loop;
                    if (lastTime != playDuration && screenComponent.getDuration() > playDuration) {
                        LogWrapper.debug("StickerView", "if");
                        if (playTime - screenComponent.getStart() <= startAnimationTime) {
                            progress = ((playTime - screenComponent.getStart()) * 1.0d / playDuration);
                        } else if (playTime - screenComponent.getStart() - startAnimationTime <= screenComponent.getDuration() - startAnimationTime - endAnimationTime) {
                            if (loop) {
                                long loopProgress = (playTime - screenComponent.getStart() - startAnimationTime) > 0 && lastTime > 0 ? ((playTime - screenComponent.getStart() - startAnimationTime) % (lastTime)) : (1);
                                progress = (loopProgress * 1.0d / playDuration + startAnimationTime * 1.0d / playDuration);
                            } else {
                                if ((playTime - screenComponent.getStart() - startAnimationTime) < (lastTime)) {
                                    progress = (startAnimationTime * 1.0d / playDuration + ((playTime - screenComponent.getStart() - startAnimationTime) * 1.0d / playDuration));
                                } else {
                                    progress = (startAnimationTime * 1.0d / playDuration + (lastTime) * 1.0d / playDuration);
                                }
                            }
                        } else {
                            progress = ((playTime - screenComponent.getStart() - (screenComponent.getDuration() - endAnimationTime)) * 1.0d / playDuration + ((startAnimationTime + (lastTime)) * 1.0d / playDuration));
                        }
                    } else if ((screenComponent.getDuration() - startAnimationTime - endAnimationTime) < oneSecondLessTime) {
                        if (loop) {
                            long loopProgress = (playTime - screenComponent.getStart() - startAnimationTime) > 0 && lastTime > 0 ? ((playTime - screenComponent.getStart() - startAnimationTime) % (lastTime)) : (1);
                            progress = (loopProgress * 1.0d / playDuration + startAnimationTime * 1.0d / playDuration);
                        } else {
                            if ((playTime - screenComponent.getStart()) < (lastTime)) {
                                progress = (startAnimationTime * 1.0d / playDuration + (playTime - screenComponent.getStart()) * 1.0d / playDuration);
                            } else {
                                progress = (startAnimationTime * 1.0d / playDuration + (lastTime) * 1.0d / playDuration);
                            }
                        }
                    } else {
                        LogWrapper.debug("StickerView", "else");
                        progress = ((playTime - screenComponent.getStart()) * 1.0d / playDuration);
                        if (loop) {
                            progress %= 1.0;
                        }
                    }
                    if (progress > 1.0d) {
                        progress = 1.0d;
                    }
                    LogWrapper.debug("alltime0", "" + (System.currentTimeMillis() - allTimeStart));
                    stickerView.setProgress(progress);
                    LogWrapper.debug("alltime", "" + (System.currentTimeMillis() - allTimeStart));
                }
            }
        }
        // Views not animated in this pass are hidden, so a seek out of a window or onto another
        // shot removes them.
        Set<Map.Entry<ScreenComponentModel, StickerView>> entrySet = componentViews.entrySet();
        for (Map.Entry<ScreenComponentModel, StickerView> screenComponentModelStickerViewEntry : entrySet) {
            StickerView stickerView = screenComponentModelStickerViewEntry.getValue();
            if (stickerView != null && !animatingStickerViews.contains(stickerView)) {
                stickerView.setVisibility(View.GONE);
            }
        }
    }

    public void setVideoVolume(float volume) {
        view.setPlayerVolume(volume);
    }

    private void applyVideoOnly() {
        // Null music and recording arrays leave only the video in the player.
        view.loadTracks(getVideoWrappers(), null, null, false);
    }

    private void applyVideoAndAudio() {
        // Reloads video with background music and the current recording track, spacers included.
        view.loadTracks(getVideoWrappers(), editManager.getBgmClips(), audioWrappers.toArray(new AudioWrapper[audioWrappers.size()]), false);
    }

    @Override
    public void onDestroy() {
        // Pending countdown ticks are dropped so none reaches the view after teardown.
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_EVENT);
        }
        super.onDestroy();
    }


    @Override
    public void onAddEnabledChanged(boolean play) {
        if (view.isPlaying() && !view.isRecording()) {
            view.setRecordEnabled(false);
        } else {
            view.setRecordEnabled(play);
        }
    }

    @Override
    public void onRecordingChanged(boolean record) {
        if (null != view) {
            view.setRecordIcon(record);
            view.setRecordTipsText(false);
            if (!record) {
                setVideoVolume(editManager.getTargetVolume());
            }
        }
    }

    @Override
    public void onContentChanged(boolean muted) {
        if (null != view) {
            view.setSetRecordVisible(muted);
        }
    }

    @Override
    public void onClipAdded(AudioClip model) {
        if (!TextUtils.isEmpty(model.mLocalPath) || !TextUtils.isEmpty(model.id)) {
            if (model.start < 0 && model.duration <= 0) {
                LogWrapper.error("getAudioListener","getAudioListener--model.start < 0---model.duration <= 0");
            } else {
                addAudioTrack(model);
            }
        }
    }

    @Override
    public void onClipEdited(AudioClip model) {
        updateAudioTrack(model);
    }

    @Override
    public void onPlaybackChanged(boolean playing, boolean fromTouch) {
        if (null != view && !view.isRecording() && !fromTouch) {
            if (!view.canAddRecord()) {
                view.setRecordEnabled(!playing);
            }
            view.updateSetRecordContainer(!playing);
        }
    }

    @Override
    public void onClipsChanged(List<ClipWrapper> clips, ClipWrapper markerClip, boolean markerFrontGuide) {}

    @Override
    public void onSeek(long offset) {
        // Every seek recomputes the current shot and refreshes overlay visibility and progress.
        updateTimeline(offset);
    }

    /**
     * Finds the shot playing at the given offset and the time elapsed within that shot,
     * then updates the sticker views.
     */
    private void updateTimeline(long offset) {
        // Walks the items summing durations, e.g. shot A clip 3000, shot A transition 1000, shot B
        // clip 2000: offset 3500 gives shot A at 3500, offset 4500 gives shot B at 500.
        long previousPosition = 0;
        String previousShotId = null;
        currentShotId = null;
        shotTime = 0;
        for (Object item : previewItems) {
            String shotId = null;
            long duration = 0;
            if (item instanceof PreviewClip) {
                PreviewClip previewClip = (PreviewClip) item;
                shotId = previewClip.shotId;
                duration = previewClip.clipWrapper.getPlayDuration();
            } else if (item instanceof PreviewTransition) {
                PreviewTransition previewTransition = (PreviewTransition) item;
                shotId = previewTransition.shotId;
                duration = previewTransition.duration;
            } else {
                continue;
            }
            // shotTime restarts only when the shot id changes, so consecutive items of one shot
            // add up.
            if (!TextUtils.equals(previousShotId, shotId)) {
                shotTime = 0;
                previousShotId = shotId;
            }
            // An offset past the last item finds no shot, so currentShotId stays null.
            if (previousPosition <= offset && previousPosition + duration > offset) {
                currentShotId = shotId;
                shotTime += offset - previousPosition;
                break;
            }
            shotTime += duration;
            previousPosition += duration;
        }
        updateStickerProgress(offset);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {}

    private static final int HANDLER_EVENT = 1;


    @Override
    public void onSegmentAdded(ChooseItem audioPickerView) {
        this.audioPickerView = audioPickerView;
    }

    /**
     * Builds a player wrapper for a new recording and merges it into audioWrappers by start time,
     * rebuilding the spacers, then reloads the player.
     */
    private void addAudioTrack(AudioClip audioClip) {
        long nowStartTime = audioClip.start;
        AssetExtractor extractor = new AssetExtractor();
        try {
            // A failed data source is only printed; the wrapper is still built from the extractor.
            extractor.setDataSource(audioClip.mLocalPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AudioWrapper currentAudioWrapper = new AudioWrapper(extractor, nowStartTime);
        currentAudioWrapper.mLocalPath = audioClip.mLocalPath;
        currentAudioWrapper.id = audioClip.id;
        // New recordings start at volume 1.5 rather than 1.
        currentAudioWrapper.volume = 1.5F;
        currentAudioWrapper.endTime = audioClip.endTime;
        long currentPlayDuration = currentAudioWrapper.playDuration();
        // The wrapper is cut to the duration the picker reports when the file plays longer.
        if (currentPlayDuration > audioClip.duration) {
            currentAudioWrapper.updateClipRange(currentAudioWrapper._startTime, audioClip.duration);
            currentPlayDuration = currentAudioWrapper.playDuration();
        }
        List<AudioWrapper> displayAudioTracks = new ArrayList<>();
        // For the first recording the track is laid over the whole video: with total 10000, start
        // 2000 and length 5000 it becomes a spacer of 2000 at 0, the clip, then a filler of 3000
        // at 7000.
        if (CollectionUtils.isEmpty(audioWrappers)) {
            if (nowStartTime > 0) {
                //render spacer
                AudioWrapper spacerWrapper = new AudioWrapper(nowStartTime, 0);
                audioWrappers.add(spacerWrapper);
            }

            if (currentPlayDuration > mTotalPlayTime - nowStartTime) {
                // A recording running past the end of the video is cut to the time left, here from
                // source position 0.
                currentAudioWrapper.updateClipRange(0, mTotalPlayTime - nowStartTime);
                audioWrappers.add(currentAudioWrapper);
            } else if (currentPlayDuration == mTotalPlayTime - nowStartTime) {
                audioWrappers.add(currentAudioWrapper);
            } else {
                audioWrappers.add(currentAudioWrapper);
                AudioWrapper fillerWrapper =
                        new AudioWrapper(mTotalPlayTime - currentPlayDuration - nowStartTime, currentPlayDuration + nowStartTime);
                audioWrappers.add(fillerWrapper);
            }
        } else {
            displayAudioTracks.clear();
            long lastPlay = 0;
            boolean isCurrentAdded = false;
            // Only real recordings are kept; the new one is inserted before the first with a later
            // start, so the list stays ordered.
            for (AudioWrapper wrapper : audioWrappers) {
                if (!TextUtils.isEmpty(wrapper.id)) {
                    if (!isCurrentAdded && currentAudioWrapper.videoStartTime < wrapper.videoStartTime) {
                        displayAudioTracks.add(currentAudioWrapper);
                        isCurrentAdded = true;
                    }
                    displayAudioTracks.add(wrapper);
                    lastPlay += wrapper.playDuration();
                }
            }
            // The new recording starts no earlier than all others, so it goes last.
            if (!isCurrentAdded) {
                displayAudioTracks.add(currentAudioWrapper);
            }
            // Rebuilds the track from start times; unlike the first-recording branch no filler is
            // added after the last recording.
            audioWrappers.clear();
            for (int i = 0; i < displayAudioTracks.size(); i++) {
                if (i == 0) {
                    if (displayAudioTracks.get(i).videoStartTime == 0) {
                        audioWrappers.add(displayAudioTracks.get(i));
                    } else {
                        //spacer
                        AudioWrapper spacerWrapper = new AudioWrapper(displayAudioTracks.get(i).videoStartTime, 0);
                        audioWrappers.add(spacerWrapper);
                        audioWrappers.add(displayAudioTracks.get(i));
                    }
                } else {
                    // A recording starting exactly where the previous one ends follows it with no
                    // spacer.
                    if (displayAudioTracks.get(i).videoStartTime == displayAudioTracks.get(i - 1).videoStartTime + displayAudioTracks.get(i - 1).playDuration()) {
                        audioWrappers.add(displayAudioTracks.get(i));
                    } else if (displayAudioTracks.get(i).videoStartTime - (displayAudioTracks.get(i - 1).videoStartTime + displayAudioTracks.get(i - 1).playDuration()) > 0) {
                        AudioWrapper spacerWrapper = new AudioWrapper(displayAudioTracks.get(i).videoStartTime - (displayAudioTracks.get(i - 1).videoStartTime + displayAudioTracks.get(i - 1).playDuration()), displayAudioTracks.get(i - 1).videoStartTime + displayAudioTracks.get(i - 1).playDuration());
                        audioWrappers.add(spacerWrapper);
                        audioWrappers.add(displayAudioTracks.get(i));
                    } else {
                        // A recording starting before the previous one ends is logged and left out
                        // of the rebuilt track.
                        LogWrapper.error("addRecord","addRecord----exception,nowStartTime<lastPlay+lastStartTime");
                    }
                }
            }
        }
        updateAudioTracks(audioWrappers.toArray(new AudioWrapper[audioWrappers.size()]), false);
    }

    private void updateAudioTrack(AudioClip audioClip) {
        // Edits without an id cannot be matched to a wrapper and are ignored.
        if (null == audioClip || TextUtils.isEmpty(audioClip.id)) return;
        for (AudioWrapper audioWrapper : audioWrappers) {
            if (null == audioWrapper) continue;
            if (TextUtils.equals(audioWrapper.id, audioClip.id)) {
                // Moving a recording sets its source offset to how far it now starts after
                // insertTime: insertTime 1000 and start 1500 gives 500, and any start before
                // insertTime gives 0.
                if (audioClip.start != audioWrapper.videoStartTime) {
                    audioWrapper.videoStartTime = audioClip.start;
                    if (audioWrapper.videoStartTime < audioWrapper.insertTime) {
                        audioWrapper._startTime = 0;
                    } else {
                        audioWrapper._startTime = audioWrapper.videoStartTime - audioWrapper.insertTime;
                    }
                }
                // The length is always taken from the picker, even when the start did not move.
                audioWrapper.updateClipRange(audioWrapper._startTime, audioClip.duration);
                LogWrapper.debug("recordSizeChanged", "equals");
                break;
            }
        }
        // Spacers are discarded and rebuilt from the updated start times with the same rules as
        // addAudioTrack.
        List<AudioWrapper> displayAudioTracks = new ArrayList<>();
        for (AudioWrapper audioWrapper : audioWrappers) {
            if (!TextUtils.isEmpty(audioWrapper.id)) {
                displayAudioTracks.add(audioWrapper);
            }
        }
        audioWrappers.clear();
        for (int i = 0; i < displayAudioTracks.size(); i++) {
            if (i == 0) {
                if (displayAudioTracks.get(i).videoStartTime == 0) {
                    audioWrappers.add(displayAudioTracks.get(i));
                } else {
                    //spacer
                    AudioWrapper spacerWrapper = new AudioWrapper(displayAudioTracks.get(i).videoStartTime, 0);
                    audioWrappers.add(spacerWrapper);
                    audioWrappers.add(displayAudioTracks.get(i));
                }
            } else {
                if (displayAudioTracks.get(i).videoStartTime == displayAudioTracks.get(i - 1).videoStartTime + displayAudioTracks.get(i - 1).playDuration()) {
                    audioWrappers.add(displayAudioTracks.get(i));
                } else if (displayAudioTracks.get(i).videoStartTime - (displayAudioTracks.get(i - 1).videoStartTime + displayAudioTracks.get(i - 1).playDuration()) > 0) {
                    AudioWrapper spacerWrapper = new AudioWrapper(displayAudioTracks.get(i).videoStartTime - (displayAudioTracks.get(i - 1).videoStartTime + displayAudioTracks.get(i - 1).playDuration()), displayAudioTracks.get(i - 1).videoStartTime + displayAudioTracks.get(i - 1).playDuration());
                    audioWrappers.add(spacerWrapper);
                    audioWrappers.add(displayAudioTracks.get(i));
                } else {
                    LogWrapper.error("addRecord","addRecord----exception,nowStartTime<lastPlay+lastStartTime");
                }
            }
        }
        updateAudioTracks(audioWrappers.toArray(new AudioWrapper[audioWrappers.size()]), false);
    }

    private void updateAudioTracks(AudioWrapper[] wrappers, boolean fromSpecialEffectFragment) {
        // A null or empty array leaves the player with its previous tracks.
        if (null != wrappers && wrappers.length != 0) {
            view.loadTracks(getVideoWrappers(), editManager.getBgmClips(), wrappers, fromSpecialEffectFragment);
        }
    }

    public void onVideoVolumeChanged(MediaClip videoTrack) {
        if (null != videoTrack) {
            // Volume is shown as a percentage: 1.25 becomes 125.
            view.setRecordProgress((int) (100 * videoTrack.volume));
        }
    }

    public void syncMusicVolume() {
        view.setOriginProgress((int) (editManager.getTargetVolume() * 100));
    }

    public void onPreviewStopped() {
        // Keeps the panel's values before hiding it.
        applyAudioVolume();
        view.switchVoicePanel(false, null);
    }

    /**
     * Writes the panel's slider values back: the origin slider to the session's target volume and
     * the record slider to the selected recording's volume.
     */
    public void applyAudioVolume() {
        if (null == selectedAudioWrapper || CollectionUtils.isEmpty(audioWrappers)) return;
        // Slider progress is divided by 100, so progress 150 means volume 1.5.
        float originVolume = view.getOriginProgress() * 1.0f / 100;
        if (editManager.getTargetVolume() != originVolume) {
            editManager.setTargetVolume(originVolume);
        }
        float recordVolume = view.getRecordProgress() * 1.0f / 100;
        for (AudioWrapper audioWrapper : audioWrappers) {
            // Wrappers are matched by id; spacers have no id and are never changed here.
            if (TextUtils.equals(selectedAudioWrapper.id, audioWrapper.id)) {
                if (audioWrapper.volume != recordVolume) {
                    audioWrapper.volume = recordVolume;
                }
                break;
            }
        }
    }

    /**
     * Cancels the panel: the label gets the saved volume back and the player returns to the
     * session volume, while the wrapper keeps the volume it had.
     */
    public void restoreAudioVolume() {
        if (null == selectedAudioWrapper) return;
        view.setVolumeLabel(savedAudioVolume, selectedAudioWrapper.id);
        view.setPlayerVolume(editManager.getTargetVolume());
        view.switchVoicePanel(false, null);
    }

    public void selectAudioWrapper(AudioClip data) {
        // Without a matching id the previous selection stays.
        for (AudioWrapper audioWrapper : audioWrappers) {
            if (TextUtils.equals(audioWrapper.id, data.id)) {
                selectedAudioWrapper = audioWrapper;
                break;
            }
        }
    }

    public void bindSeekBar(AppCompatSeekBar seekBar, boolean video) {
        // The maximum is the weight times 100, so the video bar reaches 300 (volume 3.0) and the
        // other reaches 200 (volume 2.0).
        float weight = video ? 3.0f : 2.0f;
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax((int) (100 * weight));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count; programmatic progress changes neither enable the right text nor
        // change volumes.
        if (!fromUser) return;
        view.setRightTextEnabled(true);
        // The b3 bar only previews the selected recording's volume on its label, and the b4 bar
        // sets the player volume at once; nothing is stored until applyAudioVolume.
        if (seekBar.getId() == R.id.b3) {
            float volume = progress * 1.0f / 100;
            if (null != selectedAudioWrapper) {
                view.setVolumeLabel(volume, selectedAudioWrapper.id);
            }
        } else if (seekBar.getId() == R.id.b4) {
            view.setPlayerVolume(progress * 1.0f / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * True from startCountdown until the last tick starts recording or cancelCountdown runs; the
     * record button reads it to choose between starting and cancelling.
     */
    private boolean countingDown;

    /**
     * Each tick decrements countdown and reposts itself until it reaches 0. With a null view the
     * chain stops without starting.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_EVENT:
                    countdown--;
                    if (countdown > 0) {
                        if (view != null) {
                            view.setRecordText("" + countdown);
                            Message message = mHandler.obtainMessage(HANDLER_EVENT);
                            mHandler.sendMessageDelayed(message, 1000);
                        }
                    } else {
                        if (view != null) {
                            view.setRecordText("");
                            countingDown = false;
                            view.startRecording();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Ticks left in the current countdown; startCountdown sets it back to 3.
     */
    private int countdown = 3;
    private final int startIndex = 1;
    private long lastAudioPosition= -1;
    /**
     * Removes the recording under the picker by putting a spacer of the same length and start in
     * its place, so later recordings keep their positions.
     */
    public void replaceAudioWrapper() {
        if (null == audioPickerView || CollectionUtils.isEmpty(audioWrappers) || audioWrappers.size() <= 0) {
            return;
        }
        AudioWrapper audioWrapperCurrent = null;
        int index = -1;
        for (int i = 0; i < audioWrappers.size(); i++) {
            audioWrapperCurrent = audioWrappers.get(i);
            if (TextUtils.equals(audioWrapperCurrent.id, audioPickerView.getData().id)) {
                index = i;
                break;
            }
        }
        AudioWrapper spaceAudio = null;
        if (index >= 0) {
            // The replaced entry keeps its slot but has no id, so a later add or edit drops it
            // while rebuilding.
            spaceAudio = new AudioWrapper(audioWrapperCurrent.playDuration(), audioWrapperCurrent.videoStartTime);
            audioWrappers.set(index, spaceAudio);
        }
        // The player is reloaded and the picker reset even when no wrapper matched.
        updateAudioTracks(audioWrappers.toArray(new AudioWrapper[audioWrappers.size()]), false);
        view.resetTimePicker();
    }

    private void saveAndExit() {
        // With an empty list the session's saved recordings are left untouched and no draft is
        // saved.
        if (null != audioWrappers && audioWrappers.size() > 0) {
            boolean hasData = false;
            for (AudioWrapper wrapper: audioWrappers) {
                if (!TextUtils.isEmpty(wrapper.id)) {
                    hasData = true;
                    break;
                }
            }
            if (hasData) {
                // Spacers are stored along with the recordings, which keeps the layout
                // syncAudioTracks restores on the next visit.
                editManager.setRecordClips(audioWrappers.toArray(new AudioWrapper[audioWrappers.size()]));
                DraftManager.getInstance().saveDraft();
            } else {
                // A list holding only spacers clears the session's recordings before the draft is
                // saved.
                editManager.setRecordClips((AudioWrapper[])null);
                DraftManager.getInstance().saveDraft();
            }
        }
        // Same exit steps as finishWithPosition, returning the player position to the caller.
        view.pause();
        view.getPlayerView().releasePlayer();
        Intent data = new Intent();
        data.putExtra("player_position", view.getPlayerPosition());
        view.setResult(Activity.RESULT_OK, data);
        view.finish();
    }
}
