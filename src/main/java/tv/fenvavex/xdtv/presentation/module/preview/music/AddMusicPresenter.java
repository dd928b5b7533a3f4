/*
 * Backs the add-music screen: it reads the edit session's preview clips, background-music clips
 * and sticker models, and keeps the music as an ordered list of AudioWrapper segments. It pushes
 * that list to the view's player whenever a track is added, moved, trimmed or replaced. Segments
 * with an empty id are blank fillers that pad the gaps, so each real clip plays at its
 * videoStartTime; each rebuild of the list drops the old fillers and recreates them. Music-picker
 * callbacks record the selected track and drive adding, editing and panel state, while seeks map
 * the play position to a shot and refresh sticker overlays. saveAndFinish writes the segments back
 * to the session and saves the draft; finishWithPosition leaves without writing them.
 */
package tv.fenvavex.xdtv.presentation.module.preview.music;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fenvavex.videocore.ClipGroupItem;
import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.library.view.timepicker.audio.AudioClip;
import tv.fenvavex.xdtv.library.view.timepicker.audio.ChooseItem;
import tv.fenvavex.xdtv.library.view.timepicker.audio.MusicTimePicker;
import tv.fenvavex.xdtv.presentation.EffectComboManager;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener.ClipEditCallback;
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
import tv.fenvavex.xdtv.presentation.module.preview.view.AddMusicActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.MusicChooseActivity;

public class AddMusicPresenter extends BasePresenter<AddMusicActivity> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MusicTimePicker.MusicPickerListener, ClipEditCallback {

    /**
     * The shared session singleton; the clip, music, record, shot and sticker data read here all
     * come from it, and saveAndFinish writes the music back into it.
     */
    private EditSession editManager = EditSession.getInstance();
    /**
     * Only PreviewClip and PreviewTransition entries remain after filterPreviewItems;
     * updatePlayhead walks them in order to turn a play position into a shot and an offset within
     * it.
     */
    private List<Object> previewItems = new ArrayList<>();
    private List<ClipWrapper> clipWrappers = new ArrayList<>();
    private List<ScreenComponentModel> screenModels = new ArrayList<>();
    /**
     * Keyed by model instance, so a model added twice to screenModels still gets one view; the
     * final loop in updateStickerProgress hides every view in this map that was not shown on that
     * pass.
     */
    private Map<ScreenComponentModel, StickerView> stickerViews = new HashMap<>();
    /**
     * Shot that contains the last sought position, or null when the position lies past every
     * preview item.
     */
    private String currentShotId;
    /**
     * Offset of the last sought position from the start of the run of consecutive preview items
     * that share currentShotId; transition stickers are timed against it.
     */
    private long shotTime;
    /**
     * Timeline in start order: real clips carry an id, fillers have an empty id; saveAndFinish
     * stores this whole list, fillers included.
     */
    private List<AudioWrapper> audioWrappers = new ArrayList<>();
    private boolean changed = false;
    private long playTime;
    private List<Object> pendingItems = new ArrayList<>();
    /**
     * Last segment reported by onSegmentAdded; volume, discard, replace and path-change actions
     * all act on it and return early while it is null.
     */
    private ChooseItem selectedTrack;
    /**
     * 1 while the picker reports its selection as opened and 2 otherwise (see onSelectionChanged);
     * it picks the request code for the music chooser and how add-enabled state follows playback
     * changes.
     */
    private int mStatus = 1;
    /**
     * Sum of the play durations of all non-null clip wrappers, computed in loadClips;
     * addAudioTrack uses it to trim or pad the first clip added to an empty timeline.
     */
    private long mTotalPlayTime;
    /**
     * Wrapper from audioWrappers whose id matches the last clip passed to selectAudio; the volume
     * methods read and write it.
     */
    private AudioWrapper selectedAudio;
    /**
     * Volume of selectedAudio captured when the volume panel opens, so restoreVolume can put the
     * preview back.
     */
    private float savedVolume = 0f;

    /**
     * Copies every session music segment into audioWrappers, fillers included, but hands only
     * segments with an id to the view as AudioClips, so the timeline shows real clips while
     * playback keeps the padding. When the session has no music list it returns before clearing,
     * leaving audioWrappers as it was.
     */
    private void syncAudioTracks() {
        if (editManager.getBgmClips() == null) {
            return;
        }
        audioWrappers.clear();
        for (AudioWrapper audioWrapper : editManager.getBgmClips()) {
            if (!TextUtils.isEmpty(audioWrapper.id)) {
                AudioClip audioClip = new AudioClip();
                audioClip.id = audioWrapper.id;
                audioClip.duration = audioWrapper.playDuration();
                audioClip.start = audioWrapper.videoStartTime;
                audioClip.offset = audioWrapper._startTime;
                audioClip.mLocalPath = audioWrapper.mLocalPath;
                audioClip.volume = audioWrapper.volume;
                audioClip.insertTime = audioWrapper.insertTime;
                audioClip.endTime = audioWrapper.endTime;
                view.addAudioClip(audioClip);
            }
            audioWrappers.add(audioWrapper);
        }
    }

    private float lastVolume = 0f;

    public AddMusicPresenter(AddMusicActivity activity) {
        super(activity);
    }

    /**
     * Entry point for the screen's data; it must run before the track methods, because it sets
     * mTotalPlayTime and fills audioWrappers through syncAudioTracks.
     */
    public void loadClips() {
        clipWrappers = editManager.getPreviewData();
        // Appended, not replaced, so the filter below is what limits the list to clips and
        // transitions.
        previewItems.addAll(editManager.getExtraData());
        // Nothing to preview or time music against, so the screen closes without showing anything.
        if (CollectionUtils.isEmpty(clipWrappers) && CollectionUtils.isEmpty(previewItems)) {
            view.finish();
            return;
        }
        filterPreviewItems();
        // Resume position handed over by the caller; finishWithPosition and saveAndFinish return
        // the current position under the same key, and it falls back to 0 when absent.
        long playPos = view.getIntent().getLongExtra("player_position", 0);
        view.updateData(previewItems,clipWrappers,editManager.getBgmClips(),editManager.getRecordClips(),playPos);
        mTotalPlayTime = 0;
        for (ClipWrapper clipWrapper : clipWrappers) {
            if (clipWrapper == null) {
                continue;
            }
            mTotalPlayTime += clipWrapper.getPlayDuration();
        }

        syncAudioTracks();
    }

    /**
     * Just keeps {@link PreviewClip} and {@link PreviewTransition} in preview items list.
     */
    private void filterPreviewItems() {
        List<Object> items = new ArrayList<>();
        for (Object object : previewItems) {
            if (object instanceof PreviewClip) {
                items.add(object);
            } else if (object instanceof PreviewTransition) {
                items.add(object);
            }
        }
        previewItems = items;
    }

    /**
     * Flattens each wrapper's internal clips, in wrapper order, into the single video array the
     * player expects.
     */
    public VideoWrapper[] getVideoWrappers() {
        List<VideoWrapper> videoWrappers = new ArrayList<>();
        for (ClipWrapper clipWrapper : clipWrappers) {
            videoWrappers.addAll(clipWrapper.getInternalClipList());
        }
        return videoWrappers.toArray(new VideoWrapper[videoWrappers.size()]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resolves the picked timeline segment to its wrapper, keeps its volume in savedVolume
            // for a later restore, then opens the volume panel for it; nothing opens when no
            // wrapper has that id.
            case R.id.bx:
                if (selectedTrack != null) {
                    selectAudio(selectedTrack.getData());
                    if (selectedAudio != null) {
                        savedVolume = selectedAudio.volume;
                        view.showChangeVoice(true, selectedAudio);
                    }
                }

                break;
            case R.id.o7:
                // Leaves without writing music changes back to the session.
                finishWithPosition();
                break;
            case R.id.oa:
                saveAndFinish();
                break;
            case R.id.bv:
                if (selectedTrack != null) {
                    // The dialog is only offered while a segment is selected.
                    view.showDiscardDialog();
                }
                break;
            case R.id.a1x:
                // The request code tells the result handler whether the chooser was opened for an
                // opened selection (1111) or not (2222).
                if (mStatus == 1) {
                    MusicChooseActivity.launchForResult(view, 1111);
                } else {
                    MusicChooseActivity.launchForResult(view, 2222);
                }
                break;
        }
    }

    /**
     * Stops and releases playback, then returns RESULT_OK with the current position under the key
     * loadClips reads, so the caller can resume from the same place.
     */
    public void finishWithPosition() {
        view.pause();
        view.getPlayerView().releasePlayer();
        Intent intent = new Intent();
        intent.putExtra("player_position", view.getPlayerPosition());
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }

    /**
     * Rebuilds all sticker overlay views from scratch: maps and player overlays are cleared first,
     * so a null shot ratio leaves the screen with no stickers at all.
     */
    public void refreshStickers() {
        final ShotRatio shotRatio = EditSession.getInstance().getCurrentShotRatio();
        screenModels.clear();
        stickerViews.clear();
        view.clearPlayer();
        if (shotRatio == null) {
            return;
        }
        List<Shot> shotList = editManager.getShotList();
        for (Shot shot : shotList) {
            // Only transition shots get a view here; plain sticker models from the session are
            // added after the loop.
            if (shot.isTransition()) {
                ScreenComponentModel model = shot.getTransitionModel();
                Sticker sticker = model.getSticker();
                // A non-positive duration marks a model not yet set up, so it gets full-screen
                // defaults spanning the sticker's own duration.
                if (model.getDuration() <= 0) {
                    model.setShowing(true);
                    model.setStart(0);
                    model.setDuration(sticker.duration);
                    model.setWidth(100.0f);
                    model.setMatchParent(true);
                    if (!CollectionUtils.isEmpty(shot.getTextList()) && !CollectionUtils.isEmpty(sticker.textCustomDatas)) {
                        // Each text slot starts from the sticker's defaults and takes the shot's
                        // text at the same index when the shot has one; with 3 sticker texts and 2
                        // shot texts, the third keeps its default. Null entries are skipped
                        // without shifting that index.
                        List<TextConfigCustomData> textConfigCustomDatas = new ArrayList<>(sticker.textCustomDatas.size());
                        for (int i = 0; i < sticker.textCustomDatas.size(); i ++) {
                            TextCustomData textCustomData = sticker.textCustomDatas.get(i);
                            if (textCustomData != null) {
                                TextConfigCustomData text = new TextConfigCustomData(textCustomData.layerID);
                                text.text = textCustomData.text;
                                text.fontId = textCustomData.fontId;
                                text.color = textCustomData.color;
                                text.size = textCustomData.size;
                                text.maxWidth = textCustomData.maxWidth;
                                if (shot.getTextList().size() > i) {
                                    text.text = shot.getTextList().get(i);
                                }
                                textConfigCustomDatas.add(text);
                            }
                        }
                        model.setContentList(textConfigCustomDatas);
                    }

                    shot.setTransitionModel(model);
                }

                // The layout is refitted only when the session ratio differs from the one the
                // sticker was made for.
                if (!FloatUtil.equals(shotRatio.getRatio(), sticker.aspectRatio)) {
                    shot.setShotRatio(shotRatio);
                    AssetStickerUtils.applyRatio(shotRatio, AssetManager2.getInstance().findAssetModel(sticker.id),
                            model);
                }

                // This local shadows the presenter's view field, which is why the activity is
                // reached as this.view in this block.
                StickerView view = StickerView.createPreview(this.view, model, true);
                view.updateText(shot.getTextList());
                // Created hidden; updateStickerProgress makes it visible only while the play
                // position falls inside its time range.
                view.setVisibility(View.GONE);
                this.view.setStickerView(view);
                stickerViews.put(model, view);
                screenModels.add(model);
            }
        }
        screenModels.addAll(editManager.getStickerModels());
        if (!CollectionUtils.isEmpty(screenModels)) {
            // Session sticker models have no view yet, so each gets one; transition models already
            // have theirs and are skipped by the map lookup.
            for (ScreenComponentModel model : screenModels) {
                StickerView view = stickerViews.get(model);
                if (view == null) {
                    view = StickerView.createPreview(this.view, model, true);
                    view.setVisibility(View.GONE);
                    this.view.setStickerView(view);
                    stickerViews.put(model, view);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAddEnabledChanged(boolean enabled) {
        if (mStatus == 1) {
            view.setAddMusicEnabled(enabled);
        }
    }

    @Override
    public void onSelectionChanged(boolean opened) {
        view.updateAddMusicText(opened);
        if (opened) {
            mStatus = 1;
        } else {
            mStatus = 2;
        }
    }

    @Override
    public void onContentChanged(boolean visible) {
        if (view != null) {
            view.setMusicPanelState(visible);
        }
    }

    @Override
    public void onClipEdited(AudioClip clip) {
        updateAudioTrack(clip);
    }

    @Override
    public void onClipCreated(AudioClip clip) {
        addAudioTrack(clip);
    }

    @Override
    public void onPlaybackChanged(boolean isExpand, boolean isFromCloseBtn) {
        if (view != null) {
            if (mStatus == 1) {
                if (!isFromCloseBtn) {
                    view.setAddMusicEnabled(!isExpand);
                }
            } else {
                view.setAddMusicEnabled(!isExpand);
            }
            view.updateMusicPanelVisibility(isExpand);
        }
    }

    @Override
    public void onSegmentAdded(ChooseItem chooseItem) {
        selectedTrack = chooseItem;
    }

    /**
     * An empty or missing segment array leaves the player's current sources untouched, as does a
     * detached view.
     */
    private void updateMediaSources(AudioWrapper[] audioClips, boolean forcePlay) {

        if (audioClips == null || audioClips.length == 0) {
            return;
        }
        if (view == null) {
            return;
        }

        view.setMediaSources(getVideoWrappers(),audioClips,editManager.getRecordClips(),forcePlay);
    }

    /**
     * Applies a moved or trimmed clip from the picker to its wrapper, then rebuilds the timeline
     * with fresh fillers and reloads the player without forcing playback.
     */
    private void updateAudioTrack(AudioClip clip) {
        if (clip == null || TextUtils.isEmpty(clip.id)) {
            return;
        }
        for (final AudioWrapper audioWrapper : audioWrappers) {
            if (audioWrapper == null) {
                continue;
            }

            if (TextUtils.equals(audioWrapper.id, clip.id)) {
                // When the clip moved, the source offset is its start minus insertTime, clamped at
                // 0; with insertTime 1000 and a new start of 2500 playback begins 1500 into the
                // source.
                if (clip.start != audioWrapper.videoStartTime) {
                    audioWrapper.videoStartTime = clip.start;
                    if (audioWrapper.videoStartTime < audioWrapper.insertTime) {
                        audioWrapper._startTime = 0;
                    } else {
                        audioWrapper._startTime = audioWrapper.videoStartTime - audioWrapper.insertTime;
                    }

                }
                audioWrapper.updateClipRange(audioWrapper._startTime, clip.duration);
                DebugLog.debugTagged("recordSizeChanged", "equals");
                break;
            }
        }
        // Old fillers are dropped here and regenerated below from the real clips' positions; the
        // rebuild relies on those clips already being in start order.
        List<AudioWrapper> oldAudioList = new ArrayList<>();
        for (final AudioWrapper audioWrapper : audioWrappers) {
            if (!TextUtils.isEmpty(audioWrapper.id)) {
                oldAudioList.add(audioWrapper);
            }
        }
        audioWrappers.clear();
        // Rebuild the track list, filling gaps between clips with blank audio
        for (int i = 0; i < oldAudioList.size(); i++) {
            // A first clip not at 0 gets a leading filler covering 0 up to its start.
            if (i == 0) {
                if (oldAudioList.get(i).videoStartTime == 0) {
                    audioWrappers.add(oldAudioList.get(i));
                } else {
                    AudioWrapper blankAudio = new AudioWrapper(oldAudioList.get(i).videoStartTime, 0);
                    audioWrappers.add(blankAudio);
                    audioWrappers.add(oldAudioList.get(i));
                }
            } else {
                // Touching clips are joined directly; with a gap a filler spans it, e.g. a clip at
                // 0 lasting 3000 and the next at 5000 give a 2000 filler starting at 3000. A clip
                // starting before the previous one ends is only logged and left out of the rebuilt
                // list.
                if (oldAudioList.get(i).videoStartTime ==
                        oldAudioList.get(i - 1).videoStartTime + oldAudioList.get(i - 1).playDuration()) {
                    audioWrappers.add(oldAudioList.get(i));
                } else if (oldAudioList.get(i).videoStartTime - (oldAudioList.get(i - 1).videoStartTime + oldAudioList.get(i - 1).playDuration()) > 0) {
                    AudioWrapper blankAudio = new AudioWrapper(oldAudioList.get(i).videoStartTime -
                            (oldAudioList.get(i - 1).videoStartTime + oldAudioList.get(i - 1).playDuration()), (oldAudioList.get(i - 1).videoStartTime + oldAudioList.get(i - 1).playDuration()));
                    audioWrappers.add(blankAudio);
                    audioWrappers.add(oldAudioList.get(i));
                } else {
                    DebugLog.errorTagged("addRecord", "addRecord----exception,nowStartTime<lastPlay+lastStartTime");
                }
            }
        }
        updateMediaSources(audioWrappers.toArray(new AudioWrapper[audioWrappers.size()]), false);


    }

    /**
     * Transition models are tested against this.shotTime, the offset inside the current shot.
     * Other models are tested against elapsedTime, the total elapsed time from updatePlayhead.
     */
    private void updateStickerProgress(long elapsedTime) {
        // Views collected here stay visible; all others are hidden after the loop.
        List<StickerView> visibleStickerViews = new ArrayList<>();
        for (ScreenComponentModel screenComponentModel : screenModels) {
            long start, duration;
            if (screenComponentModel == null) {
                continue;
            }
            // Transition stickers count only while their shot list contains the current shot.
            if (screenComponentModel.isTransition() && screenComponentModel.getShotIdList().contains(currentShotId)) {
                start = screenComponentModel.getStart();
                duration = screenComponentModel.getDuration();
                if (start <= this.shotTime && start + duration > this.shotTime) {
                    StickerView view = stickerViews.get(screenComponentModel);
                    if (view != null) {
                        visibleStickerViews.add(view);
                        view.setVisibility(View.VISIBLE);
                        long time1 = System.currentTimeMillis();
                        // Intro and outro animation lengths split the view's own duration into
                        // intro, a middle part (lastTime) and outro; progress is the fraction of
                        // that view duration to display.
                        long startAnimationTime = TimeUtils.secondsToMillis(screenComponentModel.getSticker().config.getStartAnimationLength());
                        long endAnimationTime = TimeUtils.secondsToMillis(screenComponentModel.getSticker().config.getEndAnimationLength());

                        long viewDuration = view.getDurationUs();
                        long animMinDuration = TimeUtils.secondsToMicros(1);
                        long lastTime = viewDuration - startAnimationTime - endAnimationTime;
                        LogWrapper.debug("StickerView","lastTime"+lastTime+"    startAnimationTime"+startAnimationTime+"     endAnimationTime"+endAnimationTime);

                        double progress = 0.0d;
                        boolean loop = screenComponentModel.getSticker().loop;
                        // Phased timing applies when the sticker has intro or outro animation and
                        // its model lasts longer than one view cycle. With viewDuration 3000,
                        // intro 500, outro 500 (lastTime 2000) and a 10000 model, offset 3200 is
                        // in the middle: looping shows (500 + 2700 % 2000) / 3000 = 0.4,
                        // non-looping holds at 2500 / 3000.
                        if ((lastTime != viewDuration) && (screenComponentModel.getDuration() > viewDuration) && (viewDuration > 0)) {
                            LogWrapper.debug("StickerView","if");
                            // The viewDuration > 0 guards on this path keep the divisions finite;
                            // with a zero duration progress stays 0.
                            if (this.shotTime - screenComponentModel.getStart() <= startAnimationTime) {
                                progress = ((this.shotTime - screenComponentModel.getStart()) * 1.0d) / viewDuration;
                            } else if (this.shotTime - screenComponentModel.getStart() - startAnimationTime <= screenComponentModel.getDuration() - startAnimationTime - endAnimationTime) {
                                if (loop) {
                                    // When no time has passed beyond the intro or the middle span
                                    // is not positive, t is 1, so the modulo never divides by zero.
                                    double t = (this.shotTime - screenComponentModel.getStart()) - startAnimationTime > 0 && lastTime > 0 ? ((this.shotTime - screenComponentModel.getStart() - startAnimationTime) % lastTime) : 1;
                                    progress = (t * 1) / viewDuration + (startAnimationTime * 1.0d) / viewDuration;
                                } else {
                                    if (this.shotTime - screenComponentModel.getStart() - startAnimationTime < lastTime) {
                                        progress = (startAnimationTime * 1.0d) / viewDuration + ((this.shotTime - screenComponentModel.getStart() - startAnimationTime) * 1.0d) / viewDuration;
                                    } else {
                                        progress = (startAnimationTime * 1.0d) / viewDuration + (lastTime * 1.0d) / viewDuration;
                                    }
                                }
                            } else {
                                progress = (startAnimationTime + lastTime) * 1.0d / viewDuration
                                        +((this.shotTime - screenComponentModel.getStart() - ( screenComponentModel.getDuration() - endAnimationTime)) * 1.0d/ viewDuration);

                            }
                        } else if ((screenComponentModel.getDuration() - startAnimationTime - endAnimationTime < animMinDuration) && (viewDuration > 0)) {
                            if (loop) {
                                double t = (this.shotTime - screenComponentModel.getStart() - startAnimationTime > 0 && lastTime > 0) ? ((this.shotTime - screenComponentModel.getStart() - startAnimationTime) % lastTime) : 1;
                                progress = (t * 1) / viewDuration + (startAnimationTime * 1.0d) / viewDuration;
                            } else {
                                if (this.shotTime - screenComponentModel.getStart() < lastTime) {
                                    progress = (startAnimationTime * 1.0d) / viewDuration + ((this.shotTime - screenComponentModel.getStart()) * 1.0d) / viewDuration;
                                } else {
                                    progress = (startAnimationTime * 1.0d) / viewDuration + (lastTime * 1.0d) / viewDuration;
                                }
                            }
                        } else if (viewDuration > 0) {
                            LogWrapper.debug("StickerView","else");
                            progress = ((this.shotTime - screenComponentModel.getStart()) * 1.0d) / viewDuration;
                            if (loop) {
                                progress %= 1;
                            }
                        }
                        // Caps non-looping overshoot so the view never gets a progress above 1.
                        if (progress > 1) {
                            progress = 1;
                        }
                        LogWrapper.debug("alltime0",  (System.currentTimeMillis() - time1)+"");
                        view.setProgress(progress);
                        LogWrapper.debug("alltime",  (System.currentTimeMillis() - time1)+"");
                    }
                }
            } else if (!CollectionUtils.isEmpty(screenComponentModel.getShotIdList()) && screenComponentModel.getShotIdList().contains(
                    currentShotId)) {
                start = screenComponentModel.getStart();
                duration = screenComponentModel.getDuration();
                if (start <= elapsedTime && start + duration > elapsedTime) {
                    StickerView view = stickerViews.get(screenComponentModel);
                    if (view != null) {
                        visibleStickerViews.add(view);
                        view.setVisibility(View.VISIBLE);
                        long time1 = System.currentTimeMillis();
                        long startAnimationTime = TimeUtils.secondsToMillis(screenComponentModel.getSticker().config.getStartAnimationLength());
                        long endAnimationTime = TimeUtils.secondsToMillis(screenComponentModel.getSticker().config.getEndAnimationLength());

                        long viewDuration = view.getDurationUs();
                        long animMinDuration = TimeUtils.secondsToMicros(1);

                        long lastTime = viewDuration - startAnimationTime - endAnimationTime;
                        DebugLog.debugTagged("StickerView","lastTime"+lastTime+"    startAnimationTime"+startAnimationTime+"     endAnimationTime"+endAnimationTime);
                        double progress;
                        boolean loop = screenComponentModel.getSticker().loop;
                        if ((lastTime != viewDuration) && (screenComponentModel.getDuration() > viewDuration)) {
                            DebugLog.debugTagged("StickerView","if");
                            if (elapsedTime - screenComponentModel.getStart() <= startAnimationTime) {
                                progress = ((elapsedTime - screenComponentModel.getStart()) * 1.0d) / viewDuration;
                            } else if (elapsedTime - screenComponentModel.getStart() - startAnimationTime <= screenComponentModel.getDuration() - startAnimationTime - endAnimationTime) {
                                if (loop) {
                                    double t = elapsedTime - screenComponentModel.getStart() - startAnimationTime > 0 && lastTime > 0 ? ((elapsedTime - screenComponentModel.getStart() - startAnimationTime) % lastTime) : 1;
                                    progress = (t * 1) / viewDuration + (startAnimationTime * 1.0d) / viewDuration;
                                } else {
                                    if (elapsedTime - screenComponentModel.getStart() - startAnimationTime < lastTime) {
                                        progress = (startAnimationTime * 1.0d) / viewDuration + ((elapsedTime - screenComponentModel.getStart() - startAnimationTime) * 1.0d) / viewDuration;
                                    } else {
                                        progress = (startAnimationTime * 1.0d) / viewDuration + (lastTime * 1.0d) / viewDuration;
                                    }
                                }
                            } else {
                                progress = ( elapsedTime - screenComponentModel.getStart() - ( screenComponentModel.getDuration() - endAnimationTime)) * 1.0d / viewDuration
                                        + (startAnimationTime + lastTime) * 1.0d / viewDuration;
                            }
                        } else if (screenComponentModel.getDuration() - startAnimationTime - endAnimationTime < animMinDuration) {
                            if (loop) {
                                double t = elapsedTime - screenComponentModel.getStart() - startAnimationTime > 0 && lastTime > 0 ? ((elapsedTime - screenComponentModel.getStart() - startAnimationTime) % lastTime) : 1;
                                progress = (t * 1) / viewDuration + (startAnimationTime * 1.0d) / viewDuration;
                            } else {
                                if (elapsedTime - screenComponentModel.getStart() < lastTime) {
                                    progress = (startAnimationTime * 1.0d) / viewDuration + ((elapsedTime - screenComponentModel.getStart()) * 1.0d) / viewDuration;
                                } else {
                                    progress = (startAnimationTime * 1.0d) / viewDuration + (lastTime * 1.0d) / viewDuration;
                                }
                            }
                        } else {
                            DebugLog.debugTagged("StickerView","else");
                            progress = ((elapsedTime - screenComponentModel.getStart()) * 1.0d) / viewDuration;
                            if (loop) {
                                progress %= 1;
                            }
                        }
                        if (progress > 1) {
                            progress = 1;
                        }
                        DebugLog.debugTagged("alltime0",  (System.currentTimeMillis() - time1)+"");
                        view.setProgress(progress);
                        DebugLog.debugTagged("alltime",  (System.currentTimeMillis() - time1)+"");
                    }
                }
            }
        }

        // Hides everything not shown on this pass, so stickers whose range was left or whose shot
        // is no longer current disappear.
        for (Map.Entry<ScreenComponentModel, StickerView> entry : stickerViews.entrySet()) {
            StickerView view = entry.getValue();
            if (view == null) {
                continue;
            }
            if (!visibleStickerViews.contains(view)) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the preview item that holds the position and the offset within its shot, then
     * refreshes stickers. Offsets add up across consecutive items of the same shot: clip (s1,
     * 4000), transition (s1, 1000), clip (s2, 3000) put 4500 at s1 offset 4500 and 6000 at s2
     * offset 1000.
     */
    private void updatePlayhead(long elapsedTime) {
        long currentDuration = 0;
        currentShotId = null;
        shotTime = 0;
        String lastShotId = null;
        for (Object object : previewItems) {
            String shotId;
            long duration;
            if (object instanceof PreviewClip) {
                PreviewClip clip = (PreviewClip) object;
                shotId = clip.shotId;
                duration = clip.clipWrapper.getPlayDuration();
            } else if (object instanceof PreviewTransition) {
                PreviewTransition transition = (PreviewTransition) object;
                shotId = transition.shotId;
                duration = transition.duration;
            } else {
                continue;
            }

            // A new shot id restarts the shot offset, so it counts from that shot's first item.
            if (!TextUtils.equals(lastShotId, shotId)) {
                shotTime = 0;
                lastShotId = shotId;
            }

            // Half-open ranges: a position equal to an item's end belongs to the next item.
            if (currentDuration <= elapsedTime && currentDuration + duration > elapsedTime) {
                currentShotId = shotId;
                shotTime += elapsedTime - currentDuration;
                break;
            }
            shotTime += duration;
            currentDuration += duration;
        }
        updateStickerProgress(elapsedTime);
    }

    @Override
    public void onClipsChanged(List<ClipWrapper> clipWrappers, ClipWrapper st, boolean reset) {

    }

    @Override
    public void onSeek(long position) {
        // Every seek updates the playhead and stickers; playback progress reaches this class only
        // through this path.
        playTime = position;
        updatePlayhead(position);
    }

    @Override
    public void onPlayStateChanged(boolean paused) {

    }

    public void onClipVolumeChanged(ClipGroupItem item) {
        if (item == null){
            return;
        }
        // Volumes are kept as fractions and the seek bars as hundredths, so 0.75 shows as 75.
        view.setBgmProgress((int)(item.volume*100f));
    }

    public void syncVolumeToView() {
        view.setOriginProgress((int) (editManager.getTargetVolume() * 100));
    }

    /**
     * Commits the bar values through applyVolume and closes the panel; applyVolume needs
     * selectedAudio to be set.
     */
    public void cancelVolumeChange() {
        applyVolume();
        view.showChangeVoice(false, null);
    }

    /**
     * Puts the music preview back to the volume captured when the panel opened and the original
     * sound back to the session's stored value; with no selected audio the panel stays open.
     */
    public void restoreVolume() {
        if(selectedAudio != null) {
            view.applyBgm(savedVolume, selectedAudio.id);
            view.setVolume(editManager.getTargetVolume());
            view.showChangeVoice(false, null);
        }
    }

    /**
     * Commits the bar positions: the original-sound volume goes into the session, the music volume
     * into the wrapper whose id matches selectedAudio. Only the first matching wrapper is changed.
     */
    public void applyVolume() {
        float newOriginVolume = view.getOriginProgress() * 1f / 100f;
        if (editManager.getTargetVolume() != newOriginVolume) {
            editManager.setTargetVolume(newOriginVolume);
        }
        float newBgmVolume = view.getBgmProgress() * 1f / 100f;

        for (AudioWrapper audioWrapper : audioWrappers) {
            if (TextUtils.equals(selectedAudio.id, audioWrapper.id)) {
                if (audioWrapper.volume != newBgmVolume) {
                    audioWrapper.volume = newBgmVolume;
                }
                break;
            }
        }
    }

    /**
     * Leaves selectedAudio unchanged when no wrapper has the clip's id.
     */
    public void selectAudio(AudioClip audioClip) {

        for (AudioWrapper audioWrapper : audioWrappers) {
            if (TextUtils.equals(audioWrapper.id, audioClip.id)) {
                selectedAudio = audioWrapper;
                break;
            }
        }
    }

    /**
     * The bar runs 0 to 100 when showOrigin is set and 0 to 200 otherwise; progress is read as
     * hundredths, so the music bar can go up to 2.0 (progress 150 means 1.5).
     */
    public void bindSeekBar(AppCompatSeekBar seekBar, boolean showOrigin) {
        float max = 2;
        if (showOrigin) {
            max = 1;
        }
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax((int) (max * 100));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic updates such as setBgmProgress are ignored, so only user drags preview a
        // new volume and enable the confirm action.
        if (fromUser) {
            view.setChangeVoiceEnabled(true);
            if (seekBar.getId() == R.id.ah) {
                float volume = progress * 1f / 100f;
                if (selectedAudio != null) {
                    view.applyBgm(volume, selectedAudio.id);
                }
            } else if (seekBar.getId() == R.id.ai) {
                float originVolume = progress * 1f / 100f;
                view.setVolume(originVolume);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Swaps the selected segment for a filler of the same length and start, so later clips keep
     * their positions, then reloads the player and resets the picker's music. If no wrapper
     * matches, nothing is swapped, but the player is still reloaded and reset.
     */
    public void replaceSelectedAudio() {

        if (selectedTrack == null) {
            return;
        }
        if (CollectionUtils.isEmpty(audioWrappers) || audioWrappers.size() <= 0) {
            return;
        }
        AudioWrapper audioWrapper = null;
        int position = -1;
        for (int i = 0; i < audioWrappers.size(); i++) {
            audioWrapper = audioWrappers.get(i);
            if (TextUtils.equals(audioWrapper.id, selectedTrack.getData().id)) {
                position = i;
                break;
            }
        }
        // Replace the selected track with blank audio of the same length
        AudioWrapper newAudio = null;
        if (position >= 0) {
            newAudio = new AudioWrapper(audioWrapper.playDuration(), audioWrapper.videoStartTime);
            audioWrappers.set(position, newAudio);
        }
        updateMediaSources(audioWrappers.toArray(new AudioWrapper[audioWrappers.size()]), false);
        view.resetMusic();
    }

    /**
     * Order matters: the old segment is blanked first, then a copy carrying the new path is added
     * as a fresh track, whose rebuild drops that filler and regenerates gaps, and finally the copy
     * is shown on the timeline.
     */
    public void changeAudioPath(String path) {
        if (selectedTrack == null) {
            return;
        }
        if (CollectionUtils.isEmpty(audioWrappers)) {
            return;
        }
        selectedTrack.getData().mLocalPath = path;
        AudioClip clip = null;
        try {
            clip = selectedTrack.getData().copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        replaceSelectedAudio();
        addAudioTrack(clip);
        view.addAudioClip(clip);
    }

    /**
     * Builds a wrapper from the file at the clip's path and merges it into the timeline; if the
     * file cannot be opened a message is shown and nothing changes.
     */
    private void addAudioTrack(AudioClip clip) {
        long startTime = clip.start;
        AssetExtractor extractor = new AssetExtractor();
        try {
            extractor.setDataSource(clip.mLocalPath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText(ResourceUtils.getString(R.string.b3));
            return;
        }


        AudioWrapper audioWrapper = new AudioWrapper(extractor, startTime);
        audioWrapper.mLocalPath = clip.mLocalPath;
        audioWrapper.id = clip.id;
        // Starting volume is half the combo's maximum music volume read as a percentage, e.g. a
        // maximum of 80 gives 0.4; without a combo it is 0.5.
        if (EffectComboManager.getInstance().getBgm() != null) {
            audioWrapper.volume = EffectComboManager.getInstance().getBgm().getBgmMaxVolume() * 0.5f * 1 / 100f;
        } else {
            audioWrapper.volume = 0.5f;
        }

        audioWrapper.endTime = clip.endTime;
        long duration = audioWrapper.playDuration();
        // The source is trimmed to the length chosen in the picker when it is longer.
        if (duration > clip.duration) {
            audioWrapper.updateClipRange(0, clip.duration);
            duration = audioWrapper.playDuration();
        }
        List<AudioWrapper> tempList = new ArrayList<>();
        // First clip: padded before to its start and fitted to the video's end. With total 10000,
        // start 2000 and length 5000 the list becomes filler (2000 at 0), clip, filler (3000 at
        // 7000); a longer clip is trimmed to 8000.
        if (CollectionUtils.isEmpty(audioWrappers)) {
            if (startTime > 0) {
                AudioWrapper blankAudio = new AudioWrapper(startTime, 0);
                audioWrappers.add(blankAudio);
            }
            if (duration > mTotalPlayTime - startTime) {
                audioWrapper.updateClipRange(0, mTotalPlayTime - startTime);
                audioWrappers.add(audioWrapper);
            } else if (duration == mTotalPlayTime - startTime) {
                audioWrappers.add(audioWrapper);
            } else {
                audioWrappers.add(audioWrapper);
                AudioWrapper blankAudio = new AudioWrapper(mTotalPlayTime - duration - startTime, duration + startTime);
                audioWrappers.add(blankAudio);
            }
        } else {
            tempList.clear();
            long totalDuration = 0;
            boolean isAdded = false;
            // Inserts the new clip before the first real clip that starts later, so the real clips
            // stay in start order; a clip with the same start goes after the existing one, and one
            // later than all goes last.
            for (final AudioWrapper item : audioWrappers) {
                if (!TextUtils.isEmpty(item.id)) {
                    if (!isAdded && audioWrapper.videoStartTime < item.videoStartTime) {
                        isAdded = true;
                        tempList.add(audioWrapper);
                    }
                    tempList.add(item);
                    totalDuration = totalDuration + item.playDuration();
                }
            }
            if (!isAdded) {

                tempList.add(audioWrapper);
            }
            audioWrappers.clear();
            // Same gap-filling rebuild as updateAudioTrack: fillers before and between clips,
            // overlapping clips logged and left out.
            for (int i = 0; i < tempList.size(); i++) {
                if (i == 0) {
                    if (tempList.get(i).videoStartTime == 0) {
                        audioWrappers.add(tempList.get(i));
                    } else {
                        AudioWrapper blankAudio = new AudioWrapper(tempList.get(i).videoStartTime, 0);
                        audioWrappers.add(blankAudio);
                        audioWrappers.add(tempList.get(i));
                    }
                } else {
                    if (tempList.get(i).videoStartTime ==
                            tempList.get(i - 1).videoStartTime + tempList.get(i - 1).playDuration()) {
                        audioWrappers.add(tempList.get(i));
                    } else if (tempList.get(i).videoStartTime - (tempList.get(i - 1).videoStartTime + tempList.get(i - 1).playDuration()) > 0) {
                        AudioWrapper blankAudio = new AudioWrapper(tempList.get(i).videoStartTime -
                                (tempList.get(i - 1).videoStartTime + tempList.get(i - 1).playDuration()), (tempList.get(i - 1).videoStartTime + tempList.get(i - 1).playDuration()));
                        audioWrappers.add(blankAudio);
                        audioWrappers.add(tempList.get(i));
                    } else {
                        DebugLog.errorTagged("addRecord", "addRecord----exception,nowStartTime<lastPlay+lastStartTime");
                    }
                }
            }
        }

        updateMediaSources(audioWrappers.toArray(new AudioWrapper[audioWrappers.size()]),
                false);

    }

    /**
     * Writes music back only when the timeline has segments; with no real clip left the session's
     * music is cleared. In both cases the draft is saved, while an empty list leaves the session
     * and draft untouched.
     */
    private void saveAndFinish() {

        if (audioWrappers != null && audioWrappers.size() > 0) {
            boolean hasAudio = false;
            for (AudioWrapper audioWrapper : audioWrappers) {
                if (!TextUtils.isEmpty(audioWrapper.id)) {
                    hasAudio = true;
                    break;
                }
            }
            if (hasAudio) {
                editManager.setBgmClips(audioWrappers.toArray(new AudioWrapper[audioWrappers.size()]));
                DraftManager.getInstance().saveDraft();
            } else {
                editManager.setBgmClips((AudioWrapper[]) null);
                DraftManager.getInstance().saveDraft();
            }
        }
        // Same exit as finishWithPosition, returning the player position to the caller.
        view.pause();
        view.getPlayerView().releasePlayer();
        Intent intent = new Intent();
        intent.putExtra("player_position", view.getPlayerPosition());
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }
}
