/*
 * Drives the preview screen's stickers from the shared EditSession. It builds one view per
 * transition shot and per sticker model and shows or hides them as the timeline moves. It also
 * places, saves and deletes stickers and re-times them after shot changes. refreshPreview is the
 * central rebuild: it applies the crop ratio, re-times stickers, rebuilds views, runs the
 * visibility pass and reloads the player, in that order. Player positions land in currentTime,
 * which times ordinary stickers and sets where new ones start. componentModels and
 * componentViewMap hold registered stickers, while activeStickerView holds the one being worked
 * on, which stays unregistered until saved.
 */
package tv.fenvavex.xdtv.presentation.module.preview.music;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import tv.fenvavex.videocore.ClipTransition;
import tv.fenvavex.videocore.VideoClip;
import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.videocore.player.VideoPlayer;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.domain.media.FlagUseCase;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.asset.FontRegistry;
import tv.fenvavex.xdtv.library.draft.DraftCallback;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.draft.DraftSavedEvent;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.stickerview.StickerStates;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.library.view.timepicker.preview.PreviewTimePicker;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.timeline.ShotTimeline;
import tv.fenvavex.xdtv.presentation.module.edit.view.ShotTextEditActivity;
import tv.fenvavex.xdtv.presentation.module.edit.view.TransitionActivity;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.preview.PreviewConfig;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewClip;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewShotSortFragment;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.BasePanel;
import tv.fenvavex.xdtv.presentation.module.preview.view.panel.TimeEditPanel;
import tv.fenvavex.xdtv.presentation.module.publish.view.PublishActivity;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.VisibleScriptActivity;

/**
 * Receives button clicks, player position updates, sticker state changes and panel visibility
 * events through the four listener interfaces it implements. Every clickable sticker view it
 * creates gets this presenter as its state listener, so taps on stickers all arrive in
 * onStateChanged.
 */
public class PreviewPresenter extends BasePresenter<PreviewActivity>
        implements View.OnClickListener, CustomPlayerView.PlayerTimeListener, StickerStates.StateChangeListener, BasePanel.OnVisibilityChangedListener{

    private boolean                         pendingRefresh         = false;

    /**
     * The open bottom sheet from showMoreMenu. Its dismiss listener resets it to null, so the item
     * handlers' null checks skip dismissing a sheet that is already gone.
     */
    private BottomSheetDialog               bottomSheetDialog      = null;

    /**
     * Kept from showShotSortFragment; the selection callback installed on it seeks to the picked
     * shot and saves the draft.
     */
    private PreviewShotSortFragment         shotSortFragment       = null;

    /**
     * Registered sticker models. refreshStickerViews fills it with each transition shot's model
     * first, then every non-transition model from the session. saveSticker appends to it and
     * removeActiveSticker removes from it, and both then hand this list to
     * editSession.setStickerModels.
     */
    private List<ScreenComponentModel>      componentModels        = new ArrayList<>();

    /**
     * Links each registered model to the view attached for it. As a HashMap it finds entries
     * through the model's equals and hashCode. A view with an entry here counts as registered for
     * isComponentRegistered and releaseActiveSticker.
     */
    private Map<ScreenComponentModel, StickerView> componentViewMap = new HashMap<>();

    /**
     * Non-transition views shown by the last refreshStickerVisibility pass. containsSticker,
     * activateSticker and updateStickerPlayback search only this list.
     */
    private List<StickerView>               visibleStickerViews    = new ArrayList<>();

    /**
     * Shot ids in session order, as last recorded by refreshStickerViews, reconcileStickerModels
     * or updateStickersForShotChange. A difference in size or order from the current shot list is
     * how reconcileStickerModels detects that shots changed.
     */
    private List<String>                    shotIds                = new ArrayList<>();

    private List<Object>                    timelineItems          = new ArrayList<>();

    /**
     * When true, refreshStickerVisibility sets every registered view to GONE and computes no
     * progress at all.
     */
    private boolean                         showAllStickers;

    /**
     * Index of the last shot at the moment the shoot or transition screen was opened, or -1 when
     * there were no shots. seekToNextShot jumps to the shot after it.
     */
    private int                             lastShotIndex          = -1;

    /**
     * Set when the publish screen is launched so that repeated taps cannot launch it again;
     * onResume clears it.
     */
    private boolean                         publishing             = false;

    /**
     * The session singleton, captured once. Shots, sticker models, the current ratio and the audio
     * clip lists are all read and written through it.
     */
    private EditSession                     editSession            = EditSession.getInstance();

    /**
     * Stops handleKeyboardEdit from opening the text editor a second time while one is already
     * open; onResume clears it.
     */
    private boolean                         keyboardOpen           = false;

    /**
     * Copied onto each non-transition view as it is shown. Changing it through setJustPreview
     * re-runs the visibility pass so the shown views pick up the new value.
     */
    private boolean                         justPreview            = false;

    /**
     * The one sticker view currently selected or being placed. A view made by addSticker,
     * addSmartSticker or addStickerFromModel sits here unregistered until saveSticker adds it to
     * componentModels and componentViewMap.
     */
    private StickerView                     activeStickerView;
    /**
     * Set to the active view by beginEditing and cleared again by applyStickerText.
     */
    private               StickerView pendingStickerView;
    /**
     * The view last removed by removeActiveSticker. Once nothing is active and playback is
     * stopped, updateStickerPlayback activates a visible view showing the same asset and then
     * clears this.
     */
    private               StickerView deletedStickerView;
    /**
     * The saved view that was active when a timeline scroll happened during playback.
     * updateStickerPlayback makes it active again once playback has stopped and nothing else is
     * active.
     */
    private               StickerView pausedStickerView;
    /**
     * When true, a transition sticker also counts as shown at an offset exactly equal to its start
     * plus duration, closing the otherwise half-open time window.
     */
    private               boolean     endInclusive;

    /**
     * Changed only through setEditMode and beginEditing, which clears it. onTimelineScroll acts
     * only while it is true, and onStateChanged uses it to choose between the time editor and the
     * keyboard flow.
     */
    private boolean editMode; /** 是否为编辑模式，编辑模式为编辑模块，否则为预览模式，可以点击贴纸 */

    public PreviewPresenter(PreviewActivity activity) {
        super(activity);
    }

    /**
     * True when the session has no shots. In that case refreshPreview shows the empty state and
     * onResume skips auto-save.
     */
    public boolean isShotListEmpty() {
        return CollectionUtils.isEmpty(EditSession.getInstance().getShotList());
    }

    /**
     * Decodes a thumbnail of the first video shot at its clip's start position. Returns null when
     * there is no video shot or it has no clip, so callers must handle null.
     */
    public Bitmap getCurrentFrame() {
        Shot firstShot = EditSession.getInstance().getFirstVideoShot();
        return firstShot != null && firstShot.getClip() != null
                ? ClipFactory.getThumbnail(firstShot.getClip().getVideoFilePath(),
                firstShot.getClip().getStart()) : null;
    }

    /**
     * Does nothing once the view has been detached and is null.
     */
    public void setPlaying(boolean playing) {
        if (view != null) {
            if (playing) {
                view.play();
            } else {
                view.pause();
            }
        }
    }

    /**
     * Rebuilds componentModels and componentViewMap from the session: one view per transition
     * shot, then a clickable view per non-transition model. Every view is attached hidden, so only
     * refreshStickerVisibility decides what shows. Playback stops first. When there are no shots
     * or no current ratio, nothing is built and both collections stay empty.
     */
    public void refreshStickerViews() {
        ShotRatio ratio = EditSession.getInstance().getCurrentShotRatio();
        componentModels.clear();
        componentViewMap.clear();
        view.stopPlayback();
        if (!CollectionUtils.isEmpty(editSession.getShotList()) && ratio != null) {
            // shotIds is seeded here only when it is empty at the start, so an existing snapshot
            // is left for reconcileStickerModels to compare against.
            boolean shotIdListEmpty = CollectionUtils.isEmpty(shotIds);
            for (final Shot shot : editSession.getShotList()) {
                if (shotIdListEmpty) {
                    shotIds.add(shot.getId());
                }
                if (shot.isTransition()) {
                    final ScreenComponentModel sticker = shot.getTransitionModel();
                    // Each rebuild restamps the model, forces its transition flag and gives it
                    // this shot's id when it has no shot list. That is what lets
                    // refreshStickerVisibility time it by this shot.
                    sticker.setAddTimestamp(System.currentTimeMillis());
                    if (!sticker.isTransition()) {
                        sticker.setTransition(true);
                    }
                    if (CollectionUtils.isEmpty(sticker.getShotIdList())) {
                        List<String> shotIds = new ArrayList<>();
                        shotIds.add(shot.getId());
                        sticker.setShotIdList(shotIds);
                    }
                    Sticker asset = sticker.getSticker();
                    // A duration of zero or less means the model was never laid out. It is then
                    // set to show from offset 0 for the asset's full duration, at full width and
                    // matching its parent.
                    if (sticker.getDuration() <= 0) {
                        sticker.setShowing(true);
                        sticker.setStart(0);
                        sticker.setDuration(asset.duration);
                        sticker.setWidth(100);

                        sticker.setMatchParent(true);
                        // Copies each text layer of the asset and replaces its text with the
                        // shot's text at the same index when one exists. For example, an asset
                        // with three layers and a shot with two texts gives layers 0 and 1 the
                        // shot's texts, while layer 2 keeps the asset's own text. Null layers are
                        // skipped, but the index into the shot's texts still advances past them.
                        if (!CollectionUtils.isEmpty(shot.getTextList()) && !CollectionUtils.isEmpty(asset.textCustomDatas)) {
                            List<TextConfigCustomData> dataList = new ArrayList<>(asset.textCustomDatas.size());
                            TextCustomData customData;
                            for (int i = 0; i < asset.textCustomDatas.size(); i++) {
                                customData = asset.textCustomDatas.get(i);
                                if (customData != null) {
                                    TextConfigCustomData configCustomData = new TextConfigCustomData(
                                            customData.layerID);
                                    configCustomData.text = customData.text;
                                    configCustomData.fontId = customData.fontId;
                                    configCustomData.color = customData.color;
                                    configCustomData.size = customData.size;
                                    configCustomData.maxWidth = customData.maxWidth;
                                    if (shot.getTextList().size() > i) {
                                        configCustomData.text = shot.getTextList()
                                                .get(i);
                                    }
                                    dataList.add(configCustomData);
                                }
                            }
                            sticker.setContentList(dataList);
                        }
                        shot.setTransitionModel(sticker);
                    }
                    // When the session ratio differs from the ratio the asset was made for, the
                    // shot takes the session ratio and the asset's layout is reapplied to the
                    // model for that ratio.
                    if (!FloatUtil.equals(ratio.getRatio(), asset.aspectRatio)) {
                        // 更新贴纸样式
                        shot.setShotRatio(ratio);
                        AssetStickerUtils.applyRatio(ratio, AssetManager2.getInstance()
                                .findAssetModel(asset.id), sticker);
                    }
                    // Transition views are plain previews with no state listener, so tapping them
                    // never reaches onStateChanged. The shot's texts are applied before the view
                    // is attached hidden.
                    StickerView sv = StickerView.createPreview(view, sticker, true);
                    sv.updateText(shot.getTextList());
                    sv.setVisibility(View.GONE);
                    view.attachSticker(sv);
                    componentViewMap.put(sticker, sv);
                    componentModels.add(sticker);
                }
            }

            // Non-transition models are appended after all transition models, which fixes that
            // order in componentModels.
            for (final ScreenComponentModel m : editSession.getStickerModels()) {
                if (!m.isTransition()) {
                    componentModels.add(m);
                }
            }
            if (!CollectionUtils.isEmpty(componentModels)) {
                for (ScreenComponentModel sticker : componentModels) {
                    // Models already mapped, the transitions above, are skipped. Each remaining
                    // model gets a clickable preview view with this presenter as its state
                    // listener, so taps on it reach onStateChanged.
                    if (componentViewMap.get(sticker) == null) {
                        StickerView sv = StickerView.createClickablePreview(view, sticker, false,
                                true);
                        sv.setOnStatusChangeListener(this);
                        sv.setVisibility(View.GONE);
                        view.attachSticker(sv);
                        componentViewMap.put(sticker, sv);
                    }
                }
            }

        }
    }

    /**
     * Writes three values into every internal video of every non-transition shot: the session
     * ratio, the shot's scale, and a crop offset derived from the shot's centre percentages and
     * the video's rotation. Then the player zoom is reset to 1 at the origin. Without a current
     * ratio nothing changes. exitPreview resets these same fields before saving.
     */
    private void applyAspectRatio() {
        if (editSession.getCurrentShotRatio() != null) {
            float ratio = editSession.getCurrentShotRatio().getRatio();
            for (Shot shot : editSession.getShotList()) {
                if (shot != null && !shot.isTransition()) {
                    ClipWrapper clipWrapper = shot.getClip();
                    if (clipWrapper != null && clipWrapper.getInternalClipList() != null) {
                        for (VideoWrapper video : clipWrapper.getInternalClipList()) {
                            video.aspectRatio = ratio;
                            video.scale = shot.getScale();
                            video.originOffset = ClipFactory.computeOffset(video.extractor(),
                                    video.rotation,
                                    shot.getCenterPercentX(), shot.getCenterPercentY());
                        }
                    }
                }
            }
            view.getPlayerView().zoomAt(0, 0, 1f);
        }
    }

    /**
     * The player input as built by the time picker; updateAudioTrack and updateSubtitleTrack
     * reload from it.
     */
    public VideoWrapper[] getPlayerData() {
        return view.getTimePicker().getDataForPlayer();
    }

    /**
     * Taken from the main panel rather than from the time picker's position.
     */
    public Shot getCurrentShot() {
        return view.getMainPanel().getCurrentShot();
    }

    public EditSession getEditSession() {
        return editSession;
    }

    /**
     * Shows the views whose models cover the given moment, sets each one's animation progress, and
     * hides the rest. Transition stickers are timed by shotOffset inside the given shot.
     * Other stickers are timed by currentTime, the absolute timeline position last reported by the
     * player. Only non-transition views go into visibleStickerViews, so containsSticker,
     * activateSticker and the playback hand-over only ever see those.
     */
    public void refreshStickerVisibility(String shotId, long shotOffset) {
        // The visible list is cleared before each pass so it only ever holds views shown by this
        // call.
        if (componentViewMap != null) {
            if (visibleStickerViews == null) {
                visibleStickerViews = new ArrayList<>();
            }
            visibleStickerViews.clear();
            StickerView sv;
            double progress = 0.0;
            ArrayList<StickerView> shownViews = new ArrayList<>();
            // In this branch shownViews is still empty, so every registered view is hidden.
            if (showAllStickers) {
                for (Map.Entry<ScreenComponentModel, StickerView> entry : componentViewMap.entrySet()) {
                    StickerView stickerView = entry.getValue();
                    if (stickerView != null && !shownViews.contains(stickerView)) {
                        stickerView.setVisibility(View.GONE);
                    }
                }
            } else {
                // refreshStickerViews sets a transition model's start to 0 within its shot. A
                // sticker's start comes from the absolute time given to calcShotOffsetModel. That
                // is why the two branches below compare against different clocks.
                long playTime = currentTime;
                for (ScreenComponentModel sticker : componentModels) {
                    if (sticker != null) {
                        if (sticker.isTransition() && !CollectionUtils.isEmpty(sticker.getShotIdList())) {
                            if (sticker.getShotIdList().contains(shotId)) {
                                long startTime = sticker.getStart();
                                long duration = sticker.getDuration();
                                // The window is half-open. With start 0 and duration 3,000,000 the
                                // view shows at offset 2,999,999 but not at 3,000,000, unless
                                // endInclusive is set.
                                if ((startTime <= shotOffset && startTime + duration > shotOffset)
                                        || endInclusive && (startTime + duration == shotOffset)) {
                                    sv = componentViewMap.get(sticker);
                                    if (sv != null) {
                                        shownViews.add(sv);
                                        sv.setVisibility(View.VISIBLE);
                                        // Intro and outro lengths come from the asset config in
                                        // seconds and are zero when the sticker or its config is
                                        // missing. middleLength is the part of the view's own
                                        // animation between them.
                                        long startAnimationLength = sticker
                                                .getSticker() != null && sticker.getSticker().config != null
                                                ? TimeUtils.secondsToMillis(
                                                sticker.getSticker().config.getStartAnimationLength())
                                                : 0;
                                        long endAnimationLength = sticker.getSticker() != null
                                                && sticker.getSticker().config != null
                                                ? TimeUtils.secondsToMillis(
                                                sticker.getSticker().config.getEndAnimationLength())
                                                : 0;
                                        long middleLength = sv.getDurationUs() - startAnimationLength
                                                - endAnimationLength;
                                        // offset is one second in microseconds. It is the
                                        // threshold compared with the time a sticker leaves
                                        // between intro and outro in the else branch below.
                                        long offset = TimeUtils.secondsToMicros(1);
                                        boolean isLooping =
                                                sticker.getSticker() != null && sticker.getSticker().loop;
                                        // With an intro or outro and a sticker longer than one run
                                        // of the view's animation, progress splits in three: the
                                        // intro at normal speed, the middle looping or holding,
                                        // and the outro over the sticker's last
                                        // endAnimationLength. Take durationUs 3,000,000, intro and
                                        // outro 500,000 each (middle 2,000,000) and a 10,000,000
                                        // sticker. Elapsed 4,000,000 loops to (1,500,000 +
                                        // 500,000) / 3,000,000 ≈ 0.667, or holds at 0.833 without
                                        // looping. Elapsed 9,800,000 gives 0.1 + 0.833 ≈ 0.933.
                                        if (middleLength != sv.getDurationUs()
                                                && sticker.getDuration() > sv.getDurationUs()
                                                && sv.getDurationUs() > 0) {
                                            if ((shotOffset - sticker.getStart())
                                                    <= startAnimationLength) {
                                                progress = (shotOffset - sticker.getStart())
                                                        * 1.0 / sv.getDurationUs();
                                            } else if (shotOffset - sticker.getStart()
                                                    - startAnimationLength
                                                    <= sticker.getDuration() - startAnimationLength
                                                    - endAnimationLength) {
                                                if (isLooping) {
                                                    long tempOffset = shotOffset
                                                            - sticker.getStart()
                                                            - startAnimationLength;
                                                    // A non-positive elapsed time or an empty middle
                                                    // falls back to 1 instead of taking a modulo, which
                                                    // also keeps a zero middleLength from being used as
                                                    // a divisor.
                                                    tempOffset = tempOffset > 0 && middleLength > 0 ? (tempOffset
                                                            % middleLength) : 1;
                                                    progress =
                                                            tempOffset * 1.0 / sv.getDurationUs() + startAnimationLength
                                                                    * 1.0 / sv.getDurationUs();
                                                } else {
                                                    // Without looping, the middle plays once and then
                                                    // holds at its last point until the outro begins.
                                                    if (shotOffset - sticker.getStart()
                                                            - startAnimationLength
                                                            < middleLength) {
                                                        progress = startAnimationLength * 1.0
                                                                / sv.getDurationUs()
                                                                + (shotOffset- sticker.getStart()
                                                                    - startAnimationLength)
                                                                * 1.0 / sv.getDurationUs();
                                                    } else {
                                                        progress = startAnimationLength * 1.0
                                                                / sv.getDurationUs()
                                                                + middleLength * 1.0 / sv
                                                                .getDurationUs();
                                                    }
                                                }
                                            } else {
                                                // Outro: the time past duration minus
                                                // endAnimationLength is added after the intro and
                                                // middle, so the sticker's last endAnimationLength
                                                // plays the final part of the view's animation.
                                                progress = (shotOffset - sticker.getStart()
                                                        - (sticker.getDuration() - endAnimationLength))
                                                        * 1.0 / sv.getDurationUs() + (
                                                        startAnimationLength + middleLength)
                                                        * 1.0 / sv.getDurationUs();
                                            }
                                        } else {
                                            // Otherwise, when the sticker leaves less than one
                                            // second beyond its intro and outro and the view has a
                                            // duration, the middle loops or holds, measured from
                                            // the sticker start. In every other case progress is
                                            // plain elapsed time over the view's duration.
                                            if (sticker.getDuration() - startAnimationLength
                                                    - endAnimationLength < offset
                                                    && sv.getDurationUs() > 0) {
                                                if (isLooping) {
                                                    long tempOffset = shotOffset
                                                            - sticker.getStart()
                                                            - startAnimationLength;
                                                    tempOffset = tempOffset > 0 && middleLength > 0 ? (tempOffset
                                                            % middleLength) : 1;
                                                    progress =
                                                            tempOffset * 1.0 / sv.getDurationUs() + startAnimationLength
                                                                    * 1.0 / sv.getDurationUs();
                                                } else {
                                                    if (shotOffset - sticker.getStart()
                                                            < middleLength) {
                                                        progress = startAnimationLength * 1.0
                                                                / sv.getDurationUs()
                                                                + (shotOffset- sticker.getStart())
                                                                * 1.0 / sv.getDurationUs();
                                                    } else {
                                                        progress = startAnimationLength * 1.0
                                                                / sv.getDurationUs()
                                                                + middleLength * 1.0 / sv
                                                                .getDurationUs();
                                                    }
                                                }
                                            } else {
                                                // Here the view's animation runs at its natural
                                                // speed from the sticker start. For example,
                                                // 1,500,000 into a 1,000,000 view gives 1.5, which
                                                // wraps to 0.5 when looping or is capped to 1 below.
                                                // A view with no duration stays at 0, which avoids a
                                                // division by zero.
                                                if (sv.getDurationUs() > 0) {
                                                    progress = (shotOffset- sticker.getStart())
                                                            * 1.0 / sv.getDurationUs();
                                                    if (isLooping) {
                                                        progress = progress % 1;
                                                    }
                                                } else {
                                                    progress = 0;
                                                }
                                            }
                                        }

                                        // progress is a fraction of the view's duration; any value
                                        // above 1 is capped before it is passed to the view.
                                        if (progress > 1) {
                                            progress = 1;
                                        }
                                        sv.setProgress(progress);

                                    }
                                }
                            }
                        } else {
                            // Ordinary stickers need the current shot in their shot list and
                            // currentTime within [start, start + duration). Only these are marked
                            // showing, given justPreview and added to visibleStickerViews.
                            if (!CollectionUtils.isEmpty(sticker.getShotIdList())) {
                                if (sticker.getShotIdList().contains(shotId)) {
                                    long startTime = sticker.getStart();
                                    long duration = sticker.getDuration();
                                    if (startTime <= playTime
                                            && startTime + duration > playTime) {
                                        sv = componentViewMap.get(sticker);
                                        if (sv != null) {
                                            sv.setJustPreview(justPreview);
                                            sv.getData().setShowing(true);
                                            shownViews.add(sv);
                                            visibleStickerViews.add(sv);
                                            sv.setVisibility(View.VISIBLE);
                                            long startAnimationLength = sticker.getSticker() != null
                                                    && sticker.getSticker().config != null
                                                    ? TimeUtils.secondsToMillis(
                                                        sticker.getSticker().config
                                                                .getStartAnimationLength()) : 0;
                                            long endAnimationLength = sticker.getSticker() != null
                                                    && sticker.getSticker().config != null
                                                    ? TimeUtils.secondsToMillis(
                                                            sticker.getSticker().config
                                                                    .getEndAnimationLength()) : 0;
                                            long middleLength =
                                                    sv.getDurationUs() - startAnimationLength
                                                            - endAnimationLength;
                                            long offset = TimeUtils.secondsToMicros(1);
                                            boolean isLooping = sticker.getSticker() != null
                                                    && sticker.getSticker().loop;
                                            // The same three-part mapping as for transitions,
                                            // driven by playTime instead of shotOffset.
                                            if (middleLength != sv.getDurationUs()
                                                    && sticker.getDuration() > sv.getDurationUs()) {
                                                if ((playTime - sticker.getStart())
                                                        <= startAnimationLength) {
                                                    progress = (playTime - sticker.getStart())
                                                                    * 1.0 / sv.getDurationUs();
                                                } else if (playTime
                                                        - sticker.getStart()
                                                        - startAnimationLength
                                                        <= sticker.getDuration()
                                                        - startAnimationLength
                                                        - endAnimationLength) {
                                                    if (isLooping) {
                                                        long tempOffset = playTime
                                                                - sticker.getStart()
                                                                - startAnimationLength;
                                                        tempOffset = tempOffset > 0 && middleLength > 0 ? (tempOffset
                                                                % middleLength) : 1;
                                                        progress =
                                                                tempOffset * 1.0 / sv.getDurationUs() + startAnimationLength
                                                                        * 1.0 / sv.getDurationUs();
                                                    } else {
                                                        if (playTime
                                                                - sticker.getStart()
                                                                - startAnimationLength
                                                                < middleLength) {
                                                            progress = startAnimationLength * 1.0
                                                                    / sv.getDurationUs() + (playTime
                                                                        - sticker.getStart()
                                                                        - startAnimationLength) * 1.0
                                                                    / sv.getDurationUs();
                                                        } else {
                                                            progress = startAnimationLength * 1.0
                                                                    / sv.getDurationUs()
                                                                    + middleLength * 1.0 / sv
                                                                    .getDurationUs();
                                                        }
                                                    }
                                                } else {
                                                    progress = (playTime - sticker.getStart()
                                                            - (sticker.getDuration()
                                                            - endAnimationLength)) * 1.0 / sv
                                                            .getDurationUs() + (
                                                            startAnimationLength + middleLength)
                                                            * 1.0 / sv.getDurationUs();
                                                }
                                            } else {
                                                if (sticker.getDuration() - startAnimationLength
                                                        - endAnimationLength < offset) {
                                                    if (isLooping) {
                                                        long tempOffset = playTime
                                                                - sticker.getStart()
                                                                - startAnimationLength;
                                                        tempOffset = tempOffset > 0 && middleLength > 0
                                                                ? (tempOffset % middleLength) : 1;
                                                        progress =
                                                                tempOffset * 1.0 / sv.getDurationUs() + startAnimationLength
                                                                        * 1.0 / sv.getDurationUs();
                                                    } else {
                                                        if (playTime - sticker.getStart()
                                                                < middleLength) {
                                                            progress = startAnimationLength * 1.0
                                                                    / sv.getDurationUs()
                                                                    + (playTime - sticker.getStart())
                                                                    * 1.0 / sv.getDurationUs();
                                                        } else {
                                                            progress = startAnimationLength * 1.0
                                                                    / sv.getDurationUs()
                                                                    + middleLength * 1.0 / sv
                                                                    .getDurationUs();
                                                        }
                                                    }
                                                } else {
                                                    progress = (playTime - sticker.getStart())
                                                                    * 1.0 / sv.getDurationUs();
                                                    if (isLooping) {
                                                        progress = progress % 1;
                                                    }
                                                }
                                            }

                                            if (progress > 1) {
                                                progress = 1;
                                            }
                                            sv.setProgress(progress);

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Every view not turned on in this pass is hidden, so a view shown by an earlier
                // call disappears once its range is left. shownViews keeps a view that one entry showed
                // from being hidden through another entry that maps to the same view.
                for (Map.Entry<ScreenComponentModel, StickerView> entry : componentViewMap.entrySet()) {
                    StickerView stickerView = entry.getValue();
                    if (stickerView != null && !shownViews.contains(stickerView)) {
                        stickerView.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Asks for confirmation and, on the positive button, leaves the preview with saving; the
     * negative button has no handler and just closes the dialog.
     */
    public void confirmExit() {
        DialogUtils.showDialogIfActive(view, ResourceUtils.getString(R.string.b9), R.string.e,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int which) {
                        exitPreview(true);
                    }
                }, R.string.c0, null, true);
    }

    /**
     * With save set, playback pauses and every non-transition clip goes back to neutral values
     * before the draft is written: scale 1, zero crop offset, ratio 0 and no transition. This
     * undoes applyAspectRatio. Either way it then hands over to VisibleScriptActivity when the
     * session has a visible script. Otherwise exitToMain destroys the session and returns to the
     * main screen.
     */
    public void exitPreview(boolean save) {
        if (save) {
            view.pause();
            for (Shot shot : editSession.getShotList()) {
                if (!shot.isTransition()) {
                    ClipWrapper clipWrapper = shot.getClip();
                    if (clipWrapper != null && clipWrapper.getInternalClipList() != null) {
                        for (VideoWrapper video : clipWrapper.getInternalClipList()) {
                            video.scale = 1f;
                            video.originOffset = new PointF2();
                            video.aspectRatio = 0;
                            video.transition = ClipTransition.None;
                        }
                    }
                }
            }
            DraftManager.getInstance().saveDraft();
        }

        if (EditSession.getInstance().hasVisibleScript()) {
            VisibleScriptActivity.startIfModelReady(view);
        } else {
            exitToMain();
        }
    }

    /**
     * Removes the shot shown in the main panel and seeks to the shot that followed it at offset 0.
     * For shots A, B, C, deleting B lands on C at 0. When the removed shot was last there is no
     * next id, so the seek goes by time to the total play time instead. The draft is saved
     * afterwards.
     */
    public void deleteCurrentShot() {
        Shot currentShot = getCurrentShot();
        if (currentShot != null) {
            List<Shot> shots = editSession.getShotList();
            Shot nextShot = null;
            String nextShotId = null;
            int currentShotIndex = shots.indexOf(currentShot);
            if (currentShotIndex < shots.size() - 1) {
                nextShot = shots.get(currentShotIndex + 1);
                nextShotId = nextShot.getId();
            }
            // Read before removeShotById, so the total still includes the removed shot.
            long offset = TextUtils.isEmpty(nextShotId) ? view.getTimePicker()
                    .getTotalPlayTime() : 0;
            editSession.removeShotById(currentShot.getId());
            seekToShot(nextShotId, offset);
            DraftManager.getInstance().saveDraft();
        }
    }

    /**
     * Opens the text editor for the current shot's transition model with request code 6.
     * Non-transition shots and a missing shot are ignored.
     */
    public void editTransitionText() {
        Shot currentShot = getCurrentShot();
        if (currentShot != null && currentShot.isTransition()) {
            ScreenComponentModel template = currentShot.getTransitionModel();
            ShotTextEditActivity.start(view, template, 6);
        }
    }

    /**
     * Only the isCancel == true path applies anything. The new texts go onto the shot and its
     * transition view, visibility is recomputed at the picker's position, and seekToShot rebuilds
     * the preview.
     */
    public void applyTransitionText(boolean isCancel, List<String> textList) {
        if (isCancel) {
            Shot currentShot = getCurrentShot();
            if (currentShot != null && currentShot.isTransition()){
                ScreenComponentModel component = currentShot.getTransitionModel();
                StickerView stickerView = componentViewMap.get(component);
                if (stickerView != null) {
                    currentShot.setTextList(textList);
                    stickerView.updateText(textList);
                    refreshStickerVisibility(view.getTimePicker().getCurrentShotId(), view.getTimePicker().getCurrentShotOffset());
                    // update player layout
                    PreviewTimePicker previewTimePicker = view.getTimePicker();
                    // The id and offset are read before seekToShot calls refreshPreview, which
                    // resets the picker to the start, so the delayed seek can return to the same
                    // place.
                    seekToShot(previewTimePicker.getCurrentShotId(), previewTimePicker.getCurrentShotOffset());
                }
            }
        }
    }

    /**
     * Clears both one-time guards so publishing and the text editor can be opened again after
     * returning to this screen.
     */
    public void onResume() {
        publishing = false;
        keyboardOpen = false;
        // The editor keeps the draft saved every 60 s while it is shown (a manual save stops it).
        if (!isShotListEmpty()) {
            DraftManager.getInstance().startAutoSave();
        }
    }

    /**
     * R.id.oa publishes, R.id.s6 opens the extra menu and R.id.uj saves and leaves; any other id
     * is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.oa:
                // Publishing needs no publish already in progress and at least one video shot.
                // canPublish then requires the remaining duration not to be negative. Each failure
                // shows its own toast.
                if (!publishing && hasVideo()) {
                    if (canPublish()) {
                        publishing = true;
                        this.view.pause();
                        // publishing is set before the launch so repeated taps are dropped until
                        // onResume, and the draft is saved right after the launch call.
                        PublishActivity.launch(this.view, 7);
                        DraftManager.getInstance().saveDraft();
                    } else {
                        ToastUtils.show(R.string.np);
                    }
                } else {
                    ToastUtils.show( R.string.jo);
                }
                break;
            case R.id.s6:
                showMoreMenu();
                break;
            case R.id.uj:
                setLoadingDelayed(true, 0);
                // Leaving waits for the save callback. Only after it completes is the saved event
                // posted, the loading indicator dismissed and exitToMain run, which destroys the
                // session.
                DraftManager.getInstance().saveDraft(new DraftCallback() {
                    @Override
                    public void complete() {
                        EventBus.getDefault().post(new DraftSavedEvent());
                        dismissLoading();
                        exitToMain();
                    }
                });
                break;
            default:
                break;
        }
    }



    /**
     * Re-runs the visibility pass at the picker's current shot and offset so the change appears
     * immediately.
     */
    public void setShowAllStickers(boolean showAllStickers) {
        this.showAllStickers = showAllStickers;
        refreshStickerVisibility(view.getTimePicker().getCurrentShotId(), view.getTimePicker().getCurrentShotOffset());
    }

    /**
     * Returns null for an unregistered model, such as that of an active sticker not yet saved.
     */
    public StickerView getStickerView(ScreenComponentModel template) {
        return componentViewMap == null ? null : componentViewMap.get(template);
    }

    /**
     * Only stores the ratio. Clips and transition sticker layouts follow it on the next
     * refreshPreview.
     */
    public void setShotRatio(ShotRatio ratio) {
        EditSession.getInstance().setCurrentShotRatio(ratio);
    }

    /**
     * Pauses playback and shows a bottom sheet. Its toolbar closes it, and its two items open the
     * shoot screen or the transition screen and then close it.
     */
    public void showMoreMenu() {
        setPlaying(false);
        View v =
                LayoutInflater.from(view).inflate(R.layout.bk, null);
        CustomToolbar customToolbar = (CustomToolbar) v.findViewById(R.id.fv);
        customToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        customToolbar.setLeftBackImage(R.drawable.m6);
        customToolbar.setTitle(R.string.i4);
        customToolbar.setTitleTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        customToolbar.setTitleTextColor(ResourceUtils.getColor(R.color.c2));
        customToolbar.setTitleTextGravity(Gravity.START);
        customToolbar.setSepLineVisiable(true);
        customToolbar.setSeplineColorRes(R.color.bt);
        customToolbar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        v.findViewById(R.id.fx).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View listener) {
                openShootActivity();
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        v.findViewById(R.id.fw).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View listener) {
                openTransitionActivity();
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        bottomSheetDialog = DialogUtils.showViewDialog(view, v);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialogInterface) {
                bottomSheetDialog = null;
            }
        });

    }

    /**
     * Records lastShotIndex, then opens the shoot screen with the most specific context available.
     * That is the session's tid first, then its channel id and title when both are set, otherwise
     * plain mode with the session's alone flag.
     */
    private void openShootActivity() {
        if (!CollectionUtils.isEmpty(editSession.getShotList())) {
            int size = editSession.getShotList().size();
            lastShotIndex = size > 0 ? (size - 1) : -1;
        } else {
            lastShotIndex = -1;
        }
        if (!TextUtils.isEmpty(editSession.getTid())) {
            ShootActivity.startWithTidContext(view,editSession.getTid());
        } else if (!TextUtils.isEmpty(editSession.getCid()) && !TextUtils.isEmpty(editSession.getCTitle())) {
            ShootActivity.startWithChannel(view,editSession.getCid(), editSession.getCTitle());
        } else {
            ShootActivity.start(view, editSession.isAlone());
        }
    }

    /**
     * Records lastShotIndex the same way, then opens the transition screen with request code 2 and
     * the current ratio, falling back to ShotRatio.hor when none is set.
     */
    private void openTransitionActivity() {
        if (!CollectionUtils.isEmpty(editSession.getShotList())) {
            int size = editSession.getShotList().size();
            lastShotIndex = size > 0 ? (size - 1) : -1;
        } else {
            lastShotIndex = -1;
        }
        ShotRatio ratio = EditSession.getInstance().getCurrentShotRatio();
        TransitionActivity.start(view, 2,
                ratio != null ? ratio.getRatio() : ShotRatio.hor.getRatio());
    }

    public int getLastShotIndex() {
        return lastShotIndex;
    }

    /**
     * Pauses playback and shows the sort fragment. A picked shot is sought at offset 0, a null
     * pick only rebuilds the preview, and both paths save the draft.
     */
    public void showShotSortFragment() {
        setPlaying(false);
        shotSortFragment = PreviewShotSortFragment.newInstance(view.getSupportFragmentManager())
                .setListener(new PreviewShotSortFragment.ShotSelectListener() {
                    @Override
                    public void onShotSelected(Shot shot) {
                        if (shot != null) {
                            seekToShot(shot.getId(), 0);
                        } else {
                            refreshPreview();
                        }
                        DraftManager.getInstance().saveDraft();
                    }
                });
        shotSortFragment.show();
    }

    /**
     * Allowed whenever the session reports a remaining duration that is not negative, so exactly
     * zero left still publishes.
     */
    private boolean canPublish() {
        return EditSession.getInstance().getRemainingDuration() >= 0;
    }

    private boolean hasVideo() {
        return EditSession.getInstance().getFirstVideoShot() != null;
    }

    /**
     * The session is destroyed and the draft closed before the main screen starts; the main screen
     * is started only while the view is attached.
     */
    public void exitToMain() {
        EditSession.getInstance().destroy();
        DraftManager.getInstance().closeDraft();
        if (view != null) {
            MainActivity.start(view);
        }
    }

    /**
     * The 200 ms delay and the second null check guard against the view or its picker being gone
     * by the time the seek runs.
     */
    public void scrollTimePicker(final long offset) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override public void run() {
                if (view != null && view.getTimePicker() != null) {
                    view.getTimePicker().seekToTime(offset);
                }
            }
        }, 200);
    }

    /**
     * refreshPreview runs first; it resets the picker to the start and reloads the player. The
     * seek is posted 200 ms later so it lands on the rebuilt timeline. The id and offset are final
     * captures, so later changes do not affect the pending seek.
     */
    public void seekToShot(final String shotId, final long offset) {
        refreshPreview();
        ThreadUtils.postDelayed(new Runnable() {
            @Override public void run() {
                if (view != null && view.getTimePicker() != null) {
                    view.getTimePicker().seekToShot(shotId, offset);
                }
            }
        }, 200);
    }

    /**
     * When updateSticker is set, sticker models are re-timed for the shot before refreshPreview,
     * so the views it builds already use the new timing.
     */
    public void seekToShotAndUpdate(final String shotId, final long offset, boolean updateSticker, long deltaDur) {
        if (updateSticker) {
            updateStickersForShotChange(shotId, deltaDur);
        }
        refreshPreview();
        ThreadUtils.postDelayed(new Runnable() {
            @Override public void run() {
                if (view != null && view.getTimePicker() != null) {
                    view.getTimePicker().seekToShot(shotId, offset);
                }
            }
        }, 200);
    }

    /**
     * Seeks by timeline time by passing no shot id.
     */
    public void seekToTime(final long time) {
        seekToShot(null, time);
    }

    /**
     * With the view detached, it leaves without saving. Otherwise order matters. The picker is
     * reset before its shot id and offset are read. Clip framing is applied before sources load.
     * Models are reconciled before views are built, so the views use the updated timing. The title
     * shows the total play time in seconds through PreviewConfig.totalTimeFormat.
     */
    public void refreshPreview() {
        if (view == null) {
            exitPreview(false);
            return;
        }
        if (!isShotListEmpty()) {
            view.setEmptyState(false);
            view.getTimePicker().resetToStart();
            applyAspectRatio();
            reconcileStickerModels();
            refreshStickerViews();
            refreshStickerVisibility(view.getTimePicker().getCurrentShotId(), view.getTimePicker().getCurrentShotOffset());
            view.loadSources(view.getTimePicker().getDataForPlayer(), editSession.getBgmClips(), editSession.getRecordClips(), false);
            view.setToolbarTitle(
                    StringUtils.format(PreviewConfig.totalTimeFormat, TimeUtils.microsToSeconds(
                            view.getTimePicker().getTotalPlayTime())));
        } else {
            view.setEmptyState(true);
        }
    }

    /**
     * Seeks to the shot after lastShotIndex, clamped to the last shot. With lastShotIndex 2 and
     * five shots it goes to index 3; with three shots, index 3 clamps to 2; and -1 goes to index
     * 0.
     */
    public void seekToNextShot() {
        final List<Shot> shots = editSession.getShotList();
        int index = getLastShotIndex() + 1;
        seekToShot(shots.get((index > shots.size() - 1) ? shots.size() - 1 : index).getId(), 0);
    }

    /**
     * Reloads player sources at the current position, passing record clips only when the session
     * has them. The seek lock is set off when record clips exist and on when they do not.
     */
    public void updateAudioTrack() {
        if (editSession.getRecordClips() != null) {
            view.loadSourcesAt(getPlayerData(), editSession.getBgmClips(), editSession.getRecordClips(), view.getPlayerPosition());
            view.onSeekLockChanged(false);
        } else {
            view.loadSourcesAt(getPlayerData(), editSession.getBgmClips(), null, view.getPlayerPosition());
            view.onSeekLockChanged(true);
        }

    }

    /**
     * Background-music counterpart of updateAudioTrack. It reloads with BGM clips only when
     * present, and sets the playback lock off when they exist and on when they do not.
     */
    public void updateSubtitleTrack() {
        if (editSession.getBgmClips() != null) {
            view.loadSourcesAt(getPlayerData(), editSession.getBgmClips(), editSession.getRecordClips(), view.getPlayerPosition());
            view.onPlaybackLockChanged(false);
        } else {
            view.loadSourcesAt(getPlayerData(), null, editSession.getRecordClips(), view.getPlayerPosition());
            view.onPlaybackLockChanged(true);
        }
    }

    /**
     * Sets the same two locks as updateAudioTrack and updateSubtitleTrack without reloading any
     * sources.
     */
    public void updateTrackVisibility() {
        if (editSession.getRecordClips() != null) {
            view.onSeekLockChanged(false);
        } else {
            view.onSeekLockChanged(true);
        }

        if (editSession.getBgmClips() != null) {
            view.onPlaybackLockChanged(false);
        } else {
            view.onPlaybackLockChanged(true);
        }
    }

    /**
     * The current panel is hidden rather than removed, so onPanelHidden can show it again when the
     * new panel goes away.
     */
    @Override public void onPanelShown(BasePanel panel) {
        view.hideCurrentPanel();
        view.addPanel(panel);
    }

    /**
     * The first time a TimeEditPanel closes, a guide dialog is shown and the flag is stored, so
     * later closes skip it.
     */
    @Override public void onPanelHidden(BasePanel panel) {
        view.removePanel(panel);
        view.showCurrentPanel();
        if (!GuidePrefs.isKeyEditStickerShown() && panel instanceof TimeEditPanel) {
            DialogUtils.showDialog(view, ResourceUtils.getString(R.string.f4), 0,
                    null, R.string.f8);
            GuidePrefs.setKeyEditStickerShown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public StickerView getActiveStickerView() {
        return activeStickerView;
    }

    public ShotRatio getShotRatio() {
        return editSession.getCurrentShotRatio();
    }

    /**
     * Returns the session's current aspect ratio value.
     */
    public float getTimelineScale() {
        return editSession.getCurrentAspectRatio();
    }

    /**
     * Matches by asset id and looks only at non-transition views shown in the last visibility
     * pass.
     */
    public boolean containsSticker(Sticker s) {
        if (s != null) {
            for (StickerView stickerView : visibleStickerViews) {
                if (TextUtils.equals(s.id, stickerView.getSticker().id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activates the first visible view whose asset id matches; hidden views and transition views
     * are never activated here.
     */
    public void activateSticker(Sticker s) {
        if (s != null) {
            for (StickerView sv : visibleStickerViews) {
                if (TextUtils.equals(s.id, sv.getSticker().id)) {
                    sv.activate();
                    break;
                }
            }
        }
    }

    /**
     * 改参数用于计算贴纸的开始位置距离开始位置的offset，以及计算offset扩写的贴纸总显示时间，以及显示贴纸的shotIdList
     */
    private ScreenComponentModel calcShotOffsetModel(long startTime, long duration) {
        // Returns null when the view is detached. The duration is first capped at the total play
        // time, so the shot walk below cannot run past the end.
        if (view != null) {
            if (duration > view.getTimePicker().getTotalPlayTime()) {
                duration = view.getTimePicker().getTotalPlayTime();
            }
            final ScreenComponentModel screenComponentModel = new ScreenComponentModel();
            // currentShotOffset counts time from the start of the shot that owns the current row
            // and resets whenever the shot id changes between rows. totalOffset counts from the
            // start of the timeline.
            long totalOffset = 0;
            long currentShotOffset = 0;
            String lastShotId = null;
            List<String> shotIdList = new ArrayList<>();
            long currentTotalDuration = 0;
            long endOffset = 0;
            for (int i = 0; i < view.getTimePicker().getRvData().size(); i++) {
                Object row = view.getTimePicker().getRvData().get(i);
                if (row instanceof PreviewClip) {
                    PreviewClip clip = (PreviewClip) row;
                    ClipWrapper wrapper = clip.clipWrapper;
                    long currentClipDuration = 0;
                    if (!TextUtils.equals(clip.shotId, lastShotId)) {
                        lastShotId = clip.shotId;
                        currentShotOffset = 0;
                    }
                    for (VideoClip c : wrapper.getInternalClipList()) {
                        currentClipDuration += c.playDuration();
                    }
                    // A start inside (totalOffset, totalOffset + length] belongs to this row, as
                    // does a start of exactly 0 on the first row; the last row also takes a start
                    // equal to its end. Take clip rows of 3,000,000 for shot A and 4,000,000 for
                    // shot B. A start of 5,000,000 misses A, resets the offset for B and ends with
                    // currentShotOffset 2,000,000. A start of exactly 3,000,000 stays in A.
                    if ((startTime > totalOffset && startTime <= (totalOffset
                            + currentClipDuration)) || (
                            startTime == totalOffset && startTime == 0)) {
                        currentShotOffset = currentShotOffset + startTime - totalOffset;
                        break;
                    } else if (i == view.getTimePicker().getRvData().size() - 1
                            && startTime == totalOffset + currentClipDuration) {
                        currentShotOffset = currentShotOffset + startTime - totalOffset;
                        break;
                    } else {
                        currentShotOffset = currentShotOffset + currentClipDuration;
                        totalOffset = totalOffset + currentClipDuration;
                    }
                } else if (row instanceof PreviewTransition) {
                    // Transition rows use the asset duration as their length and follow the same
                    // rule, without the last-row end case.
                    PreviewTransition transition = (PreviewTransition) row;
                    if (!TextUtils.equals(transition.shotId, lastShotId)) {
                        lastShotId = transition.shotId;
                        currentShotOffset = 0;
                    }
                    if ((startTime > totalOffset && startTime <= (totalOffset
                            + transition.componentModel.getSticker().duration)) || (
                            startTime == totalOffset && startTime == 0)) {
                        currentShotOffset = currentShotOffset + startTime - totalOffset;
                        break;
                    } else {
                        currentShotOffset = currentShotOffset + transition.componentModel.getSticker().duration;
                        totalOffset = totalOffset + transition.componentModel.getSticker().duration;
                    }

                }
            }
            // Starting from the shot that holds the start, shots are added to shotIdList until the
            // duration is used up. endOffset becomes the time used in the last added shot, and
            // stays 0 when the sticker ends inside its first shot. Continuing the example, a
            // 3,000,000 sticker starting 2,000,000 into B (length 4,000,000) spills 1,000,000 into
            // C (length 5,000,000), so C is added and endOffset is 1,000,000.
            if (!TextUtils.isEmpty(lastShotId)) {
                shotIdList.add(lastShotId);
                long tempDuration = 0;
                List<Shot> tempShotList = new ArrayList<>();
                tempShotList.addAll(editSession.getShotList());
                boolean configCurrent = false;
                for (int index = 0; index < tempShotList.size(); index++) {
                    if (TextUtils.equals(lastShotId, tempShotList.get(index).getId())) {
                        currentTotalDuration = tempShotList.get(index).getDuration();
                        configCurrent = true;
                    }
                    // Shots before the starting one pass through here with tempDuration still 0
                    // and are ignored.
                    if (!configCurrent) {
                        if (tempDuration != 0) {
                            tempDuration = tempDuration - tempShotList.get(index).getDuration();
                            shotIdList.add(tempShotList.get(index).getId());
                            if (tempDuration <= 0) {
                                endOffset = tempShotList.get(index).getDuration() + tempDuration;
                                break;
                            }
                        }
                    } else {
                        // A sticker whose duration plus offset equals its shot's duration exactly
                        // ends inside that shot and does not spill over.
                        if (duration + currentShotOffset > currentTotalDuration) {
                            tempDuration = duration - (currentTotalDuration - currentShotOffset);
                            configCurrent = false;
                        } else {
                            break;
                        }
                    }
                }
            }
            LogWrapper.debug("calShotIdAndOffset",
                    "mCurrentShotOffset  " + currentShotOffset + "   endoffset   " + endOffset
                            + "     shotId  " + lastShotId + "     currentTotalDuration:  "
                            + currentTotalDuration + "   shotIdList" + shotIdList.size());
            // Only timing and shot span are filled in; callers copy these five fields onto their
            // own model.
            screenComponentModel.setStart(startTime);
            screenComponentModel.setStartOffset(currentShotOffset);
            screenComponentModel.setEndOffset(endOffset);
            screenComponentModel.setShotIdList(shotIdList);
            screenComponentModel.setDuration(duration);
            return screenComponentModel;
        } else {
            return null;
        }
    }

    /**
     * Places a new sticker at currentTime. Any active sticker is returned to normal. If it shows
     * the same asset, its model is cloned, marked unsaved and used instead, so the new placement
     * copies its settings before timing is set. The end is capped at the main panel's total play
     * time: at 8,000,000, a 5,000,000 asset with a 10,000,000 total gets duration 2,000,000. The
     * new view becomes active but stays unregistered until saveSticker.
     */
    public void addSticker(Sticker sticker) {
        ScreenComponentModel model = ScreenComponentModel.newInstance(sticker);
        long start = currentTime; // offset relative to timeline
        if (activeStickerView != null) {
            activeStickerView.normal();
            if (TextUtils.equals(sticker.id, activeStickerView.getData().getSticker().id)) {
                model = activeStickerView.getData().clone();
                model.setSaved(false);
            }
            activeStickerView = null;
        }
        model.setShowing(true);
        model.setStart(start);
        long end = start + sticker.duration;
        long totalPlayTime = view.getMainPanel().getTotalPlayTime();
        if (end > totalPlayTime) {
            end = totalPlayTime;
        }
        long duration = end - start;

        model.setDuration(duration);

        //计算该贴纸出现涉及的素材的片段id、总片段时长，首个片段的开始位置、结束片段的结束位置
        ScreenComponentModel componentModel = calcShotOffsetModel(model.getStart(), model.getDuration());
        // The computed model carries only timing and span, so these five values are copied over
        // one by one.
        model.setStart(componentModel.getStart());
        model.setStartOffset(componentModel.getStartOffset());
        model.setEndOffset(componentModel.getEndOffset());
        model.setShotIdList(componentModel.getShotIdList());
        model.setDuration(componentModel.getDuration());

        // Clicks stay enabled for this view in preview mode, and its state changes come back to
        // onStateChanged.
        StickerView stickerView = StickerView.create(view, model);
        stickerView.setPreviewSupportClick(true);
        stickerView.setOnStatusChangeListener(this);
        activeStickerView = stickerView;
        view.addSticker(stickerView);
    }

    /**
     * Same flow as addSticker; in addition, the smart words are stored on the model when the list
     * is not empty.
     */
    public void addSmartSticker(Sticker sticker, ArrayList<String> smartWord) {
        ScreenComponentModel model = ScreenComponentModel.newInstance(sticker);
        long start = currentTime; // offset relative to timeline
        if (activeStickerView != null) {
            activeStickerView.normal();
            if (TextUtils.equals(sticker.id, activeStickerView.getData().getSticker().id)) {
                model = activeStickerView.getData().clone();
                model.setSaved(false);
            }
            activeStickerView = null;
        }
        if(!CollectionUtils.isEmpty(smartWord))
        model.setSmartStrings(smartWord);
        model.setShowing(true);
        model.setStart(start);
        long end = start + sticker.duration;
        long totalPlayTime = view.getMainPanel().getTotalPlayTime();
        if (end > totalPlayTime) {
            end = totalPlayTime;
        }
        long duration = end - start;

        model.setDuration(duration);

        //计算该贴纸出现涉及的素材的片段id、总片段时长，首个片段的开始位置、结束片段的结束位置
        ScreenComponentModel componentModel = calcShotOffsetModel(model.getStart(), model.getDuration());
        model.setStart(componentModel.getStart());
        model.setStartOffset(componentModel.getStartOffset());
        model.setEndOffset(componentModel.getEndOffset());
        model.setShotIdList(componentModel.getShotIdList());
        model.setDuration(componentModel.getDuration());

        StickerView stickerView = StickerView.create(view, model);
        stickerView.setPreviewSupportClick(true);
        stickerView.setOnStatusChangeListener(this);
        activeStickerView = stickerView;
        view.addSticker(stickerView);
    }

    /**
     * Places a copy of an existing model at currentTime, with its text content cleared and its
     * duration taken from the given asset. Unlike addSticker, the previously active view is
     * replaced without being returned to normal.
     */
    public void addStickerFromModel(ScreenComponentModel template, Sticker sticker) {
        ScreenComponentModel model = template.clone();
        long start = currentTime; // offset relative to timeline
        model.setSaved(false);
        model.setContentList(null);
        model.setShowing(true);
        model.setStart(start);
        long end = start + sticker.duration;
        long totalPlayTime = view.getMainPanel().getTotalPlayTime();
        if (end > totalPlayTime) {
            end = totalPlayTime;
        }
        long duration = end - start;

        model.setDuration(duration);

        //计算该贴纸出现涉及的素材的片段id、总片段时长，首个片段的开始位置、结束片段的结束位置
        ScreenComponentModel componentModel = calcShotOffsetModel(model.getStart(), model.getDuration());
        model.setStart(componentModel.getStart());
        model.setStartOffset(componentModel.getStartOffset());
        model.setEndOffset(componentModel.getEndOffset());
        model.setShotIdList(componentModel.getShotIdList());
        model.setDuration(componentModel.getDuration());

        StickerView stickerView = StickerView.create(view, model);
        stickerView.setPreviewSupportClick(true);
        stickerView.setOnStatusChangeListener(this);
        activeStickerView = stickerView;
        view.addSticker(stickerView);
    }

    /**
     * An active view that was never registered is removed from the screen, since only saveSticker
     * would keep it. A registered one is only returned to normal. Either way nothing is active
     * afterwards.
     */
    public void releaseActiveSticker() {
        if (activeStickerView != null && !isComponentRegistered(activeStickerView)) {
            view.removeSticker(activeStickerView);
            activeStickerView = null;
        }
        if (activeStickerView != null) {
            activeStickerView.normal();
            activeStickerView = null;
        }
    }

    /**
     * False for a null view or model; otherwise true when componentViewMap holds an entry for the
     * view's model.
     */
    public boolean isComponentRegistered(StickerView s) {
        return s == null || s.getData() == null ? false : componentViewMap.get(s.getData()) != null;
    }

    /**
     * Returns null when the picker's current shot is a transition or no shot matches its id.
     */
    public String getCurrentVideoPath() {
        String videoPath = null;
        for (Shot shot : editSession.getShotList()) {
            if (TextUtils.equals(shot.getId(), view.getTimePicker().getCurrentShotId())) {
                if (shot.isTransition()) {
                    return null;
                } else {
                    videoPath = shot.getClip().getVideoFilePath();
                }
            }
        }
        return videoPath;
    }

    /**
     * Compares asset ids, so two placements of the same asset count as the same sticker.
     */
    private boolean isSameSticker(StickerView sv1, StickerView sv2) {
        return TextUtils.equals(sv1.getData().getSticker().id, sv2.getData().getSticker().id);
    }

    public void pause() {
        if (view != null) {
            view.pause();
        }
    }

    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;
        }
    }


    /**
     * Central selection handler for sticker views. It ignores preview-only views that do not
     * accept clicks. It settles the previous active view when another one is activated. It then
     * routes the edit state either to the time editor or to the keyboard flow.
     */
    @Override public void onStateChanged(StickerView stickerView, StickerStates.StickerState next,
            StickerStates.StickerState previous, boolean userInteract) {
        if (stickerView.isJustPreview() && !stickerView.isPreviewSupportClick()){
            return; //只可以预览时,不可点击时,不予处理
        }
        // Only a state change caused by the user pauses playback.
        if (userInteract && next == StickerStates.StickerState.active) {
            pause();
        }
        if (stickerView != activeStickerView && next == StickerStates.StickerState.active) {
            if (activeStickerView != null) {
                // The old active view leaves editing when in edit mode or when it is saved. If it
                // shows a different asset, every registered view of that old asset leaves editing
                // too. An unsaved old view outside edit mode is removed from the screen instead,
                // discarding that placement.
                if (editMode || activeStickerView.getData().isSaved()) {
                    activeStickerView.exitToNormal(false);
                    //非本人的持久化贴纸需要退出编辑状态
                    if (!isSameSticker(stickerView, activeStickerView)) {
                        for (Map.Entry<ScreenComponentModel, StickerView> entry : componentViewMap.entrySet()) {
                            StickerView s = entry.getValue();
                            if (isSameSticker(s, activeStickerView)) {
                                s.exitToNormal(false);
                            }
                        }
                    }
                } else {
                    // remove temp sticker if not saved
                    view.removeSticker(activeStickerView);
                }
            }
            // activeStickerView is set before showTimeEditForComponent reads its data. Selecting
            // another view of the same asset does not reopen the time editor.
            if (editMode && (activeStickerView == null || !isSameSticker(stickerView, activeStickerView))) {
                activeStickerView = stickerView;
                view.showTimeEditForComponent(activeStickerView.getData());
            }
            activeStickerView = stickerView;
        }
        // With nothing active, the reporting view becomes the active one.
        if (activeStickerView == null) {
            activeStickerView = stickerView;
        }
        // In the edit state, a saved sticker goes straight to the time editor. An unsaved one
        // outside edit mode goes through handleKeyboardEdit. An unsaved one in edit mode gets
        // nothing here.
        if (next == StickerStates.StickerState.edit) {
            if (activeStickerView.getData().isSaved()) {
                previewActiveSticker();
            } else if (!editMode) {
                handleKeyboardEdit();
            }
        }
        // Activates the active view when an active state is reported and that view is not already
        // in it.
        if (next == StickerStates.StickerState.active
                && activeStickerView.getStatus() != StickerStates.StickerState.active) {
            activeStickerView.activate();
        }
        // Activating a saved sticker outside edit mode refreshes the caption panel items.
        if (next == StickerStates.StickerState.active && stickerView.getData().isSaved()
                && !editMode) {
            view.refreshCaptionPanelIfShowing();
        }
    }

    public void previewActiveSticker() {
        if (activeStickerView != null) {
            view.showTimeEditForComponent(activeStickerView.getData());
        }
    }

    /**
     * Collects registered models whose view shows the given asset id, transitions included.
     * Unsaved active views are not registered, so they are left out.
     */
    public List<ScreenComponentModel> getStickersById(String stickerId) {
        List<ScreenComponentModel> components = new ArrayList<>();
        for (Map.Entry<ScreenComponentModel, StickerView> entry : componentViewMap.entrySet()) {
            StickerView stickerView = entry.getValue();
            if (stickerView != null && stickerView.getData() != null
                    && TextUtils.equals(stickerView.getData().getSticker().id, stickerId)) {
                components.add(stickerView.getData());
            }
        }
        return components;
    }

    /**
     * Copies only timing and shot span onto the active model and hands it back to the view;
     * nothing happens when no sticker is active.
     */
    public void updateActiveModel(ScreenComponentModel model) {
        if (activeStickerView != null) {
            ScreenComponentModel activeModel = activeStickerView.getData();
            activeModel.setStart(model.getStart());
            activeModel.setStartOffset(model.getStartOffset());
            activeModel.setEndOffset(model.getEndOffset());
            activeModel.setShotIdList(model.getShotIdList());
            activeModel.setDuration(model.getDuration());
            activeStickerView.setData(activeModel);
        }
    }

    public void seekTo(long time) {
        view.seekTo(time);
    }

    /**
     * Runs only while keyboardOpen is false. When the sticker fits the timeline, a
     * keyboard-capable sticker opens the text editor; any other is saved if still unsaved and sent
     * to the time editor. When it does not fit, a toast is shown and nothing else changes.
     */
    private void handleKeyboardEdit() {
        if (!keyboardOpen) {
            if (fitStickerToTimeline(activeStickerView)) {
                if (activeStickerView.getSticker().isSupportKeyboard()) {
                    keyboardOpen = true;
                    view.editShotText(activeStickerView);
                } else {
                    if (!activeStickerView.getData().isSaved()){
                        saveSticker(activeStickerView);
                    }
                    view.showTimeEditForComponent(activeStickerView.getData());
                }
            } else {
                ToastUtils.show( R.string.ly);
            }
        }
    }

    /**
     * Ignores null views, null models and models already saved, which also stops a model from
     * being appended twice. The model is marked saved, appended, passed to the session and mapped
     * to this view unless already mapped. The visibility pass then re-runs so the view takes part
     * in showing and hiding.
     */
    public void saveSticker(StickerView stickerView) {
        if (stickerView == null || stickerView.getData() == null || stickerView.getData()
                .isSaved()) { return; }
        stickerView.getData().setSaved(true);
        componentModels.add(stickerView.getData());
        editSession.setStickerModels(componentModels);
        if (componentViewMap.get(stickerView.getData()) == null) {
            componentViewMap.put(stickerView.getData(), stickerView);
        }
        stickerView.refreshBorder();
        refreshStickerVisibility(view.getTimePicker().getCurrentShotId(), view.getTimePicker().getCurrentShotOffset());
    }

    /**
     * pendingStickerView is cleared on every call. Only when cancel is true does the active
     * sticker get saved, take the texts and open its time editor.
     */
    public void applyStickerText(boolean cancel, List<String> textList) {
        if (pendingStickerView != null) {
            pendingStickerView = null;
        }
        if (cancel && activeStickerView != null && activeStickerView.getData() != null) {
            saveSticker(activeStickerView);
            activeStickerView.updateText(textList);
            view.showTimeEditForComponent(activeStickerView.getData());
        }
    }

    /**
     * Fits the sticker into the free time around currentTime among other registered placements of
     * the same asset. A gap below TimePickerConstants.HALF_STEP fails and leaves the model
     * unchanged. Otherwise the duration becomes the asset duration capped at the gap.
     */
    private boolean fitStickerToTimeline(StickerView s) {
        boolean fits = true;
        List<ScreenComponentModel> components = getStickersById(s.getSticker().id);
        long nextStart = view.getMainPanel().getTotalPlayTime();
        long prevEnd = 0;
        long minGap;
        long stickerDuration;
        ScreenComponentModel model = s.getData();
        stickerDuration = model.getSticker().duration;
        minGap = TimePickerConstants.HALF_STEP;
        for (ScreenComponentModel component : components) {
            long start = component.getStart();
            long end = start + component.getDuration();
            // prevEnd is the latest end strictly before currentTime, or 0 when none exists.
            // nextStart is the earliest start strictly after it, or the total play time when none
            // exists. A placement ending exactly at currentTime does not count.
            if (end > prevEnd && end < currentTime) {
                prevEnd = end;
            }
            if (start < nextStart && start > currentTime) {
                nextStart = start;
            }
        }
        if (nextStart - prevEnd < minGap) {
            fits = false;
        } else {
            long trimDuration =
                    nextStart - prevEnd > stickerDuration ? stickerDuration : nextStart - prevEnd;
            model.setDuration(trimDuration);
            // The start stays at currentTime when the whole duration fits before nextStart;
            // otherwise it is pulled back to end at nextStart. For example, with placements ending
            // at 5,000,000 and starting at 12,000,000, currentTime 10,000,000 and a 4,000,000
            // asset, the gap of 7,000,000 keeps duration 4,000,000. Only 2,000,000 is left before
            // nextStart, so the start becomes 8,000,000. A currentTime below 80000 starts at 0.
            if (nextStart - currentTime > trimDuration) {
                model.setStart(currentTime < 80000 ? 0 : currentTime);
            } else {
                model.setStart(nextStart - trimDuration);
            }
        }
        return fits;
    }

    /**
     * Remembers the active view as pending, leaves edit mode so later edits go through the
     * keyboard flow, and shows the caption panel.
     */
    public void beginEditing() {
        pendingStickerView = activeStickerView;
        editMode = false;
        view.showCaptionPanel();
    }

    public void showStickerKeyboard() {
        if (activeStickerView != null) {
            view.editShotText(activeStickerView);
        }
    }

    public void deleteActiveSticker() {
        removeActiveSticker();
    }

    /**
     * 删除贴纸
     */
    private void removeActiveSticker() {
        // The view is removed from the screen, then its map entry is found by identity and dropped
        // through the iterator, which lets the map change during the walk. Its model leaves
        // componentModels and the shortened list goes to the session. Finally the model is marked
        // unsaved and the view is kept in deletedStickerView.
        if (activeStickerView != null) {
            view.removeSticker(activeStickerView);

            Iterator<Map.Entry<ScreenComponentModel, StickerView>> iterator = componentViewMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                StickerView stickerView = iterator.next().getValue();
                if (stickerView == activeStickerView) {
                    LogWrapper.debug(TAG, "deleteCurrentComponent");
                    componentModels.remove(stickerView.getData());
                    editSession.setStickerModels(componentModels);
                    iterator.remove();
                    break;
                }
            }
            activeStickerView.getData().setSaved(false);
            deletedStickerView = activeStickerView;
            activeStickerView = null;
        }
    }

    /**
     * Re-runs the visibility pass only when the value actually changes.
     */
    public void setJustPreview(boolean justPreview) {
        if (this.justPreview != justPreview) {
            this.justPreview = justPreview;
            refreshStickerVisibility(view.getTimePicker().getCurrentShotId(), view.getTimePicker().getCurrentShotOffset());
        }
    }

    /**
     * Scrolling updates stickers only in edit mode.
     */
    public void onTimelineScroll(String shotId, long displayTime) {
        if (editMode ) {
            updateStickerPlayback(shotId, displayTime);
        }
    }

    /**
     * Shows the stickers for the scrolled position, then reconciles the active sticker with
     * playback. While playing, a saved active sticker is remembered in pausedStickerView, every
     * registered view leaves editing and nothing stays active. While stopped with nothing active,
     * the remembered one is activated again.
     */
    private void updateStickerPlayback(final String shotId, final long displayTime) {
        refreshStickerVisibility(shotId, displayTime);
        if (view.getPlayerView() != null && view.getPlayerView().isPlaying()) {
            if (activeStickerView != null) {
                if (activeStickerView.getData().isSaved()) {
                    pausedStickerView = activeStickerView;
                    activeStickerView.normal();
                }
                activeStickerView = null;
                for (Map.Entry<ScreenComponentModel, StickerView> entry : componentViewMap.entrySet()) {
                    StickerView s = entry.getValue();
                    s.exitToNormal(false);
                }
            }
        } else if (activeStickerView == null && pausedStickerView != null) {
            activeStickerView = pausedStickerView;
            activeStickerView.activate();
        }
        // While stopped, a saved active sticker that is visible, active and without controls
        // updates its playback. If it has scrolled out of view, the first visible view of the same
        // asset takes over. With nothing active, a visible view of the last deleted asset becomes
        // active and the deletion is forgotten.
        if (view.getPlayerView() != null && !view.getPlayerView().isPlaying()) {
            if (activeStickerView != null && activeStickerView.getData().isSaved() && visibleStickerViews.contains(
                    activeStickerView) && activeStickerView.getStatus() == StickerStates.StickerState.active
                    && !activeStickerView.isControlsShown()) {
                activeStickerView.updatePlayback();
            }
            if (activeStickerView != null && activeStickerView.getData().isSaved() && !visibleStickerViews.contains(
                    activeStickerView)) {
                for (StickerView sv : visibleStickerViews) {
                    if (TextUtils.equals(sv.getSticker().id, activeStickerView.getSticker().id)) {
                        activeStickerView = sv;
                        activeStickerView.activate();
                        break;
                    }
                }
            } else if (deletedStickerView != null && activeStickerView == null) {
                for (StickerView sv : visibleStickerViews) {
                    if (TextUtils.equals(sv.getSticker().id, deletedStickerView.getSticker().id)) {
                        activeStickerView = sv;
                        activeStickerView.activate();
                        deletedStickerView = null;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPlayerAttached(VideoPlayer videoPlayer) {

    }

    public void onPlayerReset() {

    }

    /**
     * Last position reported by the player or set by setIndicatorTime, compared directly with
     * sticker start times. New stickers start here and ordinary stickers are timed by it.
     */
    private long currentTime;

    /**
     * Only records the position; the visibility pass reads it the next time it runs.
     */
    @Override
    public void onProgressChanged(long position, boolean syncImmediately) {
        currentTime = position;
    }

    /**
     * Locking outside edit mode turns a saved active sticker into a preview-only view, returns it
     * to normal and clears the selection.
     */
    public void onLockChanged(boolean locked) {
        if (locked && !editMode
                && activeStickerView != null
                && activeStickerView.getData().isSaved()) {
            activeStickerView.setJustPreview(true);
            activeStickerView.normal();
            activeStickerView = null;
        }
    }

    public void prepareScrollEnd() {

    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Updates currentTime at once, before the picker seek, instead of waiting for the player to
     * report the new position.
     */
    public void setIndicatorTime(long time) {
        currentTime = time;
        view.getTimePicker().seekToTime(time);
    }

    //更新贴纸数据，当前贴纸转场，主动切换镜头时更新
    public void reconcileStickerModels() {
        // With no shots, every sticker model is cleared. The first call that has shots only
        // records their ids.
        if (CollectionUtils.isEmpty(editSession.getShotList())) {
            editSession.getStickerModels().clear();
        } else {
            if (CollectionUtils.isEmpty(shotIds)) {
                for (Shot shot : editSession.getShotList()) {
                    shotIds.add(shot.getId());
                }
            } else {
                // A change means a different count or any id that differs at the same index, so a
                // pure reordering also counts.
                boolean hasShotIdChanged = shotIds.size() != editSession.getShotList().size();
                if (!hasShotIdChanged) {
                    for (int i = 0; i < shotIds.size(); i++) {
                        if (!TextUtils.equals(shotIds.get(i), editSession.getShotList().get(i).getId())) {
                            hasShotIdChanged = true;
                            break;
                        }
                    }
                }
                // Re-timing runs only when sticker models exist; otherwise the id snapshot is left
                // as it was.
                if (hasShotIdChanged) {
                    List<ScreenComponentModel> tempComponentList = new ArrayList<>(editSession.getStickerModels());
                    if (!CollectionUtils.isEmpty(tempComponentList)) {
                        long tempTime = System.currentTimeMillis();
                        List<Shot> tempShotList = new ArrayList<>(editSession.getShotList());
                        shotIds.clear();
                        // offsetMap holds each shot's start on the new timeline and durationMap
                        // its length. Shots of 3,000,000, 4,000,000 and 5,000,000 for A, B and C
                        // give starts 0, 3,000,000 and 7,000,000.
                        Map<String, Long> offsetMap = new HashMap<>();
                        Map<String, Long> durationMap = new HashMap<>();
                        long offset = 0;
                        for (Shot shot : tempShotList) {
                            shotIds.add(shot.getId());
                            offsetMap.put(shot.getId(), offset);
                            durationMap.put(shot.getId(), shot.getDuration());
                            offset = offset + shot.getDuration();
                        }
                        for (ListIterator<ScreenComponentModel> iterator = tempComponentList.listIterator();
                                iterator.hasNext(); ) {
                            ScreenComponentModel screenComponentModel = iterator.next();
                            // Transition models are left untouched here; refreshStickerViews lays
                            // them out per shot.
                            if (!screenComponentModel.isTransition()) {
                                // For a sticker over several shots, the kept span is the run of
                                // ids that still exist and sit next to each other in the new
                                // order, starting from its first id. A gap, or a missing id after
                                // the first, ends the run and sets tail.
                                if (screenComponentModel.getShotIdList().size() > 1){
                                    List<String> newShotIdList = new ArrayList<>();
                                    boolean succ = true;
                                    boolean head = false;
                                    boolean tail = false;
                                    int lastIndex = -1;
                                    for (int i = 0; i < screenComponentModel.getShotIdList().size(); i++) {
                                        String id = screenComponentModel.getShotIdList().get(i);
                                        int currentIndex = shotIds.indexOf(id);
                                        if (currentIndex != -1 && lastIndex == -1) {
                                            lastIndex = currentIndex;
                                            newShotIdList.add(id);
                                        } else if (currentIndex != -1 && lastIndex != -1) {
                                            if (currentIndex - lastIndex == 1) {
                                                lastIndex = currentIndex;
                                                newShotIdList.add(id);
                                            } else {
                                                tail = true;
                                                break;
                                            }
                                        } else if (currentIndex == -1 && lastIndex == -1 && !head) {
                                            // A missing first id with no run yet removes the
                                            // sticker from the copy, and succ then blocks the
                                            // update below even if later ids are found.
                                            succ = false;
                                            iterator.remove();
                                            head = true;
                                        } else if (currentIndex == -1 && lastIndex != -1) {
                                            tail = true;
                                            break;
                                        } else {
                                            LogWrapper.error("updateAllStickerModel", "error------->");
                                        }
                                    }
                                    // An empty run is only logged and leaves the model as it was.
                                    if (CollectionUtils.isEmpty(newShotIdList)) {
                                        LogWrapper.error("updateAllStickerModel", "error------->CollectionsUtil.isEmpty(shotIdList)");
                                    } else {
                                        // The start moves to the first kept shot's new start plus
                                        // the old startOffset, and the duration runs to the end of
                                        // the last kept shot. For example, a sticker over A, B, C
                                        // with startOffset 1,000,000 whose C was deleted keeps A
                                        // and B. It starts at 1,000,000 and lasts 3,000,000 +
                                        // 4,000,000 − 1,000,000 = 6,000,000, and tail sets its
                                        // endOffset to B's full 4,000,000.
                                        if (succ) {
                                            screenComponentModel.setShotIdList(newShotIdList);
                                            long start = offsetMap.get(newShotIdList.get(0)) + screenComponentModel.getStartOffset();
                                            screenComponentModel.setStart(start);
                                            long duration =
                                                    offsetMap.get(newShotIdList.get(newShotIdList.size() - 1))
                                                            + durationMap.get(
                                                            newShotIdList.get(newShotIdList.size() - 1)) - start;
                                            screenComponentModel.setDuration(duration);
                                            if (tail) {
                                                screenComponentModel.setEndOffset(durationMap.get(newShotIdList.get(newShotIdList.size() - 1)));
                                            }
                                        }
                                    }
                                } else {
                                    // A single-shot sticker keeps its offset inside its shot and
                                    // only has its start re-based. It is removed when its shot is
                                    // gone or when it has no shot.
                                    if (CollectionUtils.isEmpty(screenComponentModel.getShotIdList())) {
                                        iterator.remove();
                                    } else {
                                        if (shotIds.contains(screenComponentModel.getShotIdList().get(0))) {
                                            long start = offsetMap.get(screenComponentModel.getShotIdList().get(0))
                                                    + screenComponentModel.getStartOffset();
                                            screenComponentModel.setStart(start);
                                        } else {
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                        }
                        LogWrapper.debug("updateAllStickerModel",
                                "UPDATETOTALTIME------->" + (System.currentTimeMillis() - tempTime));
                        // The rebuilt list replaces the session's models and the draft is saved;
                        // componentModels picks them up on the next refreshStickerViews.
                        editSession.setStickerModels(tempComponentList);
                        DraftManager.getInstance().saveDraft();
                    }
                }
            }
        }
    }

    //当前贴纸转场，主动切换镜头时更新
    public void updateStickersForShotChange(String shotId, long deltaDuration) {
        // Re-times sticker models around the shot shotId. It uses a ShotTimeline built with that
        // shot selected for each shot's new start and duration, and compares
        // timeline.selectedClipStart with deltaDuration. It returns early without a view and
        // clears every model when there are no shots.
        if (view == null) {
            return;
        }
        if (CollectionUtils.isEmpty(editSession.getShotList())) {
            editSession.getStickerModels().clear();
        } else {
            List<ScreenComponentModel> tempComponentList = new ArrayList<>(editSession.getStickerModels());
            if (!CollectionUtils.isEmpty(tempComponentList)) {
                List<Shot> tempShotList = new ArrayList<>(editSession.getShotList());
                ShotTimeline timeline = new ShotTimeline(tempShotList, shotId);
                // start time for each shot
                HashMap<String, Long> offsetMap = timeline.shotStartTimes;
                // duration for each shot
                HashMap<String, Long> durationMap = timeline.shotDurations;
                long selectedShotStartTime = timeline.selectedClipStart;
                // shotIds takes the timeline's id list, so a later reconcileStickerModels compares
                // against the new order.
                shotIds.clear();
                shotIds.addAll(timeline.shotIdList);
                for (ListIterator<ScreenComponentModel> iterator = tempComponentList.listIterator(); iterator.hasNext(); ) {
                    ScreenComponentModel screenComponentModel = iterator.next();
                    if (screenComponentModel != null && !screenComponentModel.isTransition()) {
                        int stickerUsage = screenComponentModel.getComponentUsage();
                        // NOT_USED drops the model, USED_INSIDE_ONE_SHOT and USED_CROSS_SHOTS are
                        // re-timed, and any other value is left unchanged.
                        switch (stickerUsage) {
                            case ScreenComponentModel.ComponentUsage.NOT_USED:
                                iterator.remove();
                                break;
                            case ScreenComponentModel.ComponentUsage.USED_INSIDE_ONE_SHOT:
                                String firstShotId = screenComponentModel.getShotIdList().get(0);
                                // A sticker whose first shot has no start time in the map is kept
                                // unchanged.
                                if (offsetMap.isEmpty() || offsetMap.get(firstShotId) == null) {
                                    break;
                                }
                                long firstShotStartTime = offsetMap.get(firstShotId);
                                // For a sticker on shotId, the gap selectedShotStartTime −
                                // deltaDuration decides the outcome. A gap larger than its
                                // startOffset removes it; otherwise the gap is added to
                                // startOffset and the start is re-based. With a gap of 1,500,000,
                                // a startOffset of 1,000,000 is removed and one of 3,000,000
                                // becomes 4,500,000. Stickers on other shots only have their start
                                // re-based.
                                if (screenComponentModel.getShotIdList().get(0).equals(shotId)) {
                                    if (selectedShotStartTime - deltaDuration > screenComponentModel.getStartOffset()) {
                                        iterator.remove();
                                    } else {
                                        screenComponentModel.setStartOffset(
                                                screenComponentModel.getStartOffset()
                                                        + selectedShotStartTime - deltaDuration);
                                        screenComponentModel.updateStart(firstShotStartTime);
                                    }
                                } else {
                                    screenComponentModel.updateStart(firstShotStartTime);
                                }
                                break;
                            case ScreenComponentModel.ComponentUsage.USED_CROSS_SHOTS:
                                String headShotId = screenComponentModel.getShotIdList().get(0);
                                if (offsetMap.isEmpty() || offsetMap.get(headShotId) == null) {
                                    break;
                                }
                                long headShotStartTime = offsetMap.get(headShotId);
                                // The shot returned by getLastShotId supplies changedStartTime,
                                // its start on the new timeline, or 0 when durationMap has no
                                // entry for it. A null id leaves the sticker unchanged.
                                String changedShotId = screenComponentModel.getLastShotId();
                                if (changedShotId == null) {
                                    break;
                                }
                                long changedStartTime = 0;
                                if (durationMap.get(changedShotId) != null) {
                                    changedStartTime = offsetMap.get(changedShotId);
                                }
                                int shotPosition = screenComponentModel.getChangedShotPosition(shotId);
                                // NO_USING_SHOT_CHANGED only re-bases the start, and
                                // MIDDLE_SHOT_CHANGED only recomputes the duration.
                                // HEAD_SHOT_CHANGED and TAIL_SHOT_CHANGED move the start or end
                                // offset by the gap between selectedShotStartTime and
                                // deltaDuration. With no gap,
                                // HEAD_SHOT_CHANGED only recomputes the duration and
                                // TAIL_SHOT_CHANGED changes nothing.
                                switch (shotPosition) {
                                    case ScreenComponentModel.ChangedShotPosition.NO_USING_SHOT_CHANGED:
                                        screenComponentModel.updateStart(headShotStartTime);
                                        break;
                                    case ScreenComponentModel.ChangedShotPosition.HEAD_SHOT_CHANGED:
                                        // With selectedShotStartTime 500,000 and deltaDuration
                                        // 2,000,000, startOffset grows by 1,500,000 before the
                                        // start and duration are recomputed.
                                        if (selectedShotStartTime < deltaDuration) {
                                            screenComponentModel.setStartOffset(screenComponentModel.getStartOffset() + deltaDuration - selectedShotStartTime);
                                            screenComponentModel.updateStart(headShotStartTime);
                                            screenComponentModel.updateDuration(changedStartTime);
                                        } else if (selectedShotStartTime > deltaDuration) {
                                            // A positive gap larger than startOffset removes the
                                            // sticker; otherwise the gap is added to startOffset
                                            // and the start is re-based.
                                            long headStartOffset = selectedShotStartTime - deltaDuration;
                                            if (headStartOffset > screenComponentModel.getStartOffset()) {
                                                iterator.remove();
                                            } else {
                                                screenComponentModel.setStartOffset(screenComponentModel.getStartOffset() + headStartOffset);
                                                screenComponentModel.updateStart(headShotStartTime);
                                            }
                                        } else {
                                            screenComponentModel.updateDuration(changedStartTime);
                                        }
                                        break;
                                    case ScreenComponentModel.ChangedShotPosition.MIDDLE_SHOT_CHANGED:
                                        screenComponentModel.updateDuration(changedStartTime);
                                        break;
                                    case ScreenComponentModel.ChangedShotPosition.TAIL_SHOT_CHANGED:
                                        // With selectedShotStartTime 500,000 and deltaDuration
                                        // 2,000,000, endOffset grows by 1,500,000 before the
                                        // duration is recomputed.
                                        if (selectedShotStartTime < deltaDuration) {
                                            screenComponentModel.setEndOffset(screenComponentModel.getEndOffset()
                                                    + deltaDuration - selectedShotStartTime);
                                            screenComponentModel.updateDuration(changedStartTime);
                                        } else if (selectedShotStartTime > deltaDuration){
                                            long tailEndOffset = selectedShotStartTime - deltaDuration;
                                            // When the gap reaches or passes endOffset, shotId is
                                            // dropped from the span and endOffset becomes the full
                                            // length of the new last shot; the duration then ends
                                            // where shotId starts. A smaller gap is taken off
                                            // endOffset. With a gap of 1,500,000, an endOffset of
                                            // 1,000,000 drops the shot, while one of 3,000,000
                                            // becomes 1,500,000.
                                            if (tailEndOffset >= screenComponentModel.getEndOffset()) {
                                                if (!CollectionUtils.isEmpty(screenComponentModel.getShotIdList())) {
                                                    screenComponentModel.getShotIdList().remove(shotId);
                                                    String lastShot = screenComponentModel.getShotIdList()
                                                            .get(screenComponentModel.getShotIdList().size() - 1);
                                                    if (!TextUtils.isEmpty(lastShot) && durationMap.get(lastShot) != null) {
                                                        screenComponentModel.setEndOffset(durationMap.get(lastShot));
                                                    }
                                                    if (offsetMap.get(shotId) != null) {
                                                        screenComponentModel.setDuration(offsetMap.get(shotId) - screenComponentModel.getStart());
                                                    }
                                                }
                                            } else {
                                                screenComponentModel.setEndOffset(screenComponentModel.getEndOffset() - tailEndOffset);
                                                screenComponentModel.updateDuration(changedStartTime);
                                            }
                                        }
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                // The edited copy replaces the session's models and the draft is saved.
                editSession.setStickerModels(tempComponentList);
                DraftManager.getInstance().saveDraft();
            }
        }
    }

    /**
     * Runs font registration only while FontRegistry reports it has not happened yet. The Boolean
     * delivered to onNext is logged, and the registered flag is then set to true whatever its
     * value.
     */
    public void registerFont() {
        if (!FontRegistry.getInstance().isRegistered()) {
            FlagUseCase flagUseCase = new FlagUseCase(new LocalVideoRepository());
            flagUseCase.runFontRegistration(new ErrorToastSubscriber() {
                // The result is cast to Boolean, so the use case must deliver a Boolean here.
                @Override public void onNext(Object o) {
                    super.onNext(o);
                    handleResult((Boolean) o);
                }

                public void handleResult(Boolean result) {
                    LogWrapper.debug("registerFont", "registerFont---"+result);
                    FontRegistry.getInstance().setRegistered(true);
                }
            }, null);
        }
    }
}
