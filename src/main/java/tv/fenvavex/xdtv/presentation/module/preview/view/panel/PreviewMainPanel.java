/*
 * Hosts the preview time picker, the transition chooser, the toolbar and the playback and
 * shot-editing buttons, and passes their actions to previewActivity, previewController and the
 * shared EditSession. init looks up every view, so it must run before any other method touches
 * them. A tap on a transition in the time picker opens the chooser and stores that transition and
 * its index. A radio pick then writes the new action into the picker item and the session's
 * matching entry, and closes the chooser. Mode and playing-state callbacks from the picker and the
 * player switch the overlay between preview and edit layouts and close any open transition choice.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import java.util.List;

import tv.fenvavex.videocore.VideoClip;
import tv.fenvavex.videocore.player.VideoPlayer;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.timepicker.preview.PreviewActionView;
import tv.fenvavex.xdtv.library.view.timepicker.preview.PreviewTimePicker;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransAction;
import tv.fenvavex.xdtv.presentation.module.preview.model.TransAction;
import tv.fenvavex.xdtv.presentation.module.preview.view.AddMusicActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.AddRecordActivity;

/**
 * The panel registers itself as the click, radio-change, player-time, active-shot and status
 * listener, so all of these callbacks land on this one object.
 */
public class PreviewMainPanel extends BasePanel
        implements RadioGroup.OnCheckedChangeListener, CustomPlayerView.PlayerTimeListener,
        PreviewTimePicker.ActiveShotChangedListener, PreviewTimePicker.StatusChangedListener {
    PreviewTimePicker timePicker;
    RadioGroup transitionGroup;
    RadioButton noneRadio;
    RadioButton fadeRadio;
    View addMusicButton;
    CustomToolbar toolbar;
    View editOverlay;
    View playbackControlsView;
    View editControlsView;
    View stopButton;
    View pauseButton;
    View playButton;
    View shotPlaybackView;
    View shotEditView;
    View keyboardView;

    /**
     * Shared EditSession singleton holding the shot list and the data handed to other activities;
     * duplicateCurrentShot and getCurrentShot read and change its list directly.
     */
    private EditSession editManager = EditSession.getInstance();
    /**
     * Transition selection state: the flag, the selected item and its picker index are set
     * together in onTransitionSelected and reset together in clearTransitionSelection, where -1
     * means no index.
     */
    private boolean transitionSelected = false;
    private PreviewTransAction selectedTransAction;
    private int selectedIndex = -1;

    /**
     * Set only to false within this class (in finishPlayback) and read through hasFinished.
     */
    public boolean finished;

    /**
     * Reports no unsaved changes; the discard, finish, save and hide hooks below do nothing for
     * this panel.
     */
    @Override protected boolean hasChanges() {
        return false;
    }

    @Override protected void onDiscard() {

    }

    @Override protected void onFinish() {

    }

    @Override protected void onSave() {

    }

    /**
     * Track visibility is recomputed each time the panel is shown, not only once in init.
     */
    @Override protected void onShow() {
        previewController.updateTrackVisibility();
    }

    @Override protected void onHide(boolean animated) {

    }

    @Override protected int getContentLayoutRes() {
        return R.layout.h7;
    }

    public PreviewMainPanel(Context context) {
        super(context);
    }

    public PreviewMainPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewMainPanel(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the panel: binds views, routes all buttons to onClick, dresses the toolbar, wires the
     * time picker and starts in the non-edit layout.
     */
    @Override protected void init() {
        timePicker = (PreviewTimePicker) findViewById(R.id.t3);
        transitionGroup = (RadioGroup) findViewById(R.id.tc);
        noneRadio = (RadioButton) findViewById(R.id.td);
        fadeRadio = (RadioButton) findViewById(R.id.tb);
        addMusicButton = findViewById(R.id.sc);
        toolbar = (CustomToolbar) findViewById(R.id.sb);
        shotPlaybackView = findViewById(R.id.t0);
        shotEditView = findViewById(R.id.t1);
        editOverlay = findViewById(R.id.sg);
        playbackControlsView = findViewById(R.id.sf);
        editControlsView = findViewById(R.id.sh);
        stopButton = findViewById(R.id.sk);
        playButton = findViewById(R.id.sp);
        pauseButton = findViewById(R.id.sl);
        keyboardView = findViewById(R.id.su);

        // Each control registered here is handled by its id in onClick, where pairs of ids share
        // one action.
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        findViewById(R.id.sm).setOnClickListener(this);
        findViewById(R.id.sn).setOnClickListener(this);
        findViewById(R.id.si).setOnClickListener(this);
        findViewById(R.id.so).setOnClickListener(this);
        findViewById(R.id.sw).setOnClickListener(this);
        findViewById(R.id.sx).setOnClickListener(this);
        findViewById(R.id.sv).setOnClickListener(this);
        findViewById(R.id.sq).setOnClickListener(this);
        findViewById(R.id.sr).setOnClickListener(this);
        findViewById(R.id.sj).setOnClickListener(this);
        findViewById(R.id.ss).setOnClickListener(this);
        findViewById(R.id.su).setOnClickListener(this);
        findViewById(R.id.st).setOnClickListener(this);
        findViewById(R.id.sy).setOnClickListener(this);

        // The toolbar's left side is a text view built in code, with a leading drawable and
        // colour, size and padding taken from resources.
        TextView leftTextView = new TextView(getContext());
        leftTextView.setText(R.string.j_);
        leftTextView.setTextColor(ResourceUtils.getColor(R.color.e2));
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        leftTextView.setCompoundDrawablePadding(
                ResourceUtils.getDimensionPixelSize(R.dimen.tn));
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(
                ResourceUtils.getDrawable(R.drawable.hu), null, null, null);
        toolbar.setLeftView(leftTextView);

        // The inherited handle bar is hidden because this panel uses the toolbar instead.
        mHandleBar.setVisibility(GONE);

        toolbar.setTitle(R.string.i9);
        toolbar.setTitleTextSize(
                ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        toolbar.setTitleTextColorRes(R.color.ap);
        toolbar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        toolbar.setRightText(R.string.ij);
        toolbar.setRightTextColor(ResourceUtils.getColor(R.color.e2));
        toolbar.setRightTextSize(
                ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        // The left button switches the activity's time picker back to preview mode; that switch
        // reaches onStatusChanged and hides the edit overlay.
        toolbar.setLeftButtonClick(new OnClickListener() {
            @Override public void onClick(View v) {
                previewActivity.getTimePicker().setMode(PreviewTimePicker.Mode.preview);
            }
        });
        // The right button deletes the shot that is currently active.
        toolbar.setRightButtonClick(new OnClickListener() {
            @Override public void onClick(View v) {
                previewController.deleteCurrentShot();
            }
        });

        // The picker gets its panel and data before the listeners are attached, so onStatusChanged
        // and onActiveShotChanged cannot fire while initData is running.
        timePicker.setAttachedPanel(this);
        timePicker.initData();
        timePicker.setOnStatusChangedListener(this);
        timePicker.setOnActiveShotChangedListener(this);
        // Radio labels come from the TransAction values, so each label matches the action that
        // onCheckedChanged writes.
        noneRadio.setText(TransAction.NONE.getNameRes());
        fadeRadio.setText(TransAction.FADE_IN_FADE_OUT.getNameRes());
        transitionGroup.setOnCheckedChangeListener(this);

        // getParent may still be null here, which is why setEditMode falls back to this panel as
        // the transition root in its non-edit branch.
        setEditMode(false);
    }

    /**
     * Only stops the picker's progress updates; playback itself is left running or paused as it
     * is.
     */
    public void resetPicker() {
        timePicker.stopProgressUpdates();
    }

    /**
     * Swaps the toolbar for the radio group and checks the matching radio. onTransitionSelected
     * calls this before it stores the selection, so the onCheckedChanged that follows only updates
     * highlighting. If the radio is already checked, no change event fires.
     */
    public void selectTransition(TransAction action) {
        transitionGroup.setVisibility(VISIBLE);
        toolbar.setVisibility(GONE);
        switch (action) {
            case NONE:
                noneRadio.setChecked(true);
                break;

            case FADE_IN_FADE_OUT:
                fadeRadio.setChecked(true);
                break;
        }
    }

    /**
     * Reverses selectTransition: hides the chooser and brings the toolbar back.
     */
    public void hideTransition() {
        transitionGroup.setVisibility(GONE);
        toolbar.setVisibility(VISIBLE);
    }

    /**
     * The chosen radio gets colour ap and bold text, the other gets colour e2. Typeface.create
     * with NORMAL drops the bold style while keeping the font family.
     */
    public void highlightTransition(boolean noneSelected) {
        if (noneSelected) {
            noneRadio.setTextColor(ResourceUtils.getColor(R.color.ap));
            noneRadio.setTypeface(noneRadio.getTypeface(), Typeface.BOLD);
            fadeRadio.setTextColor(ResourceUtils.getColor(R.color.e2));
            fadeRadio.setTypeface(Typeface.create(fadeRadio.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
        } else {
            fadeRadio.setTextColor(ResourceUtils.getColor(R.color.ap));
            fadeRadio.setTypeface(fadeRadio.getTypeface(), Typeface.BOLD);
            noneRadio.setTextColor(ResourceUtils.getColor(R.color.e2));
            noneRadio.setTypeface(Typeface.create(noneRadio.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
        }
    }

    /**
     * super.onClick runs first, so any handling in BasePanel happens before the id-specific action
     * here.
     */
    @Override public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.si:
            case R.id.sv:
                previewActivity.getTimePicker().setMode(PreviewTimePicker.Mode.edit);
                break;

            case R.id.sj:
            case R.id.ss:
                previewController.showShotSortFragment();
                break;

            case R.id.sk:
                previewActivity.stopPlayback();
                break;

            case R.id.sx:
            case R.id.sn:
                // Before another activity opens, the picker's play data and full data are stored
                // in the session so that activity can read them. The player is paused and its
                // position is passed on; a negative position becomes 0. The request code is 4.
                editManager.setPreviewData(timePicker.getPlayData());
                editManager.setExtraData(timePicker.getData());
                previewActivity.pause();
                long position = 0;
                if (previewActivity.getPlayerPosition() >= 0) {
                    position = previewActivity.getPlayerPosition();
                }
                AddRecordActivity.start(previewActivity, 4, position);
                break;

            case R.id.sw:
            case R.id.sm:
                editManager.setPreviewData(timePicker.getPlayData());
                editManager.setExtraData(timePicker.getData());
                previewActivity.pause();
                position = 0;
                // For music, the player position is passed on only when the session already has
                // background clips. Otherwise the new activity starts at 0. The request code is 5.
                if ((EditSession.getInstance().getBgmClips() != null)
                        && previewActivity.getPlayerPosition() >= 0) {
                    position = previewActivity.getPlayerPosition();
                }
                AddMusicActivity.start(previewActivity, 5, position);
                break;

            case R.id.sy:
                previewController.showMoreMenu();
                break;

            case R.id.sl:
                // Pause and play both set the button status to false first; onPlayingChanged later
                // sets it to the real playing state.
                timePicker.setPlayButtonStatus(false);
                previewActivity.pause();
                break;

            case R.id.sp:
                timePicker.setPlayButtonStatus(false);
                previewActivity.play();
                break;

            case R.id.so:
                timePicker.setPlayButtonStatus(false);
                previewActivity.showSizePanel();
                break;

            case R.id.sq:
                duplicateCurrentShot();
                break;

            case R.id.sr:
                previewActivity.showShotOptions();
                break;

            case R.id.st:
                previewActivity.showCaptionPanel();
                break;

            case R.id.su:
                previewController.editTransitionText();
                break;

        }
    }

    /**
     * Builds a copy of the current shot from a cloned clip and its display settings, then inserts
     * it right after the original. For example, with three shots and the current one at index 1,
     * the copy goes to index 2; if the current one is at index 2, it is appended at index 3.
     * Afterwards the preview seeks to the copy's start and the draft is saved. With no current
     * shot or clip, nothing happens.
     */
    private void duplicateCurrentShot() {
        Shot currentShot = getCurrentShot();
        if (currentShot != null && currentShot.getClip() != null) {
            Shot newShot = new Shot(currentShot.getClip().clone());
            newShot.setScale(currentShot.getScale());
            newShot.setShotRatio(currentShot.getShotRatio());
            newShot.setCenterPercentX(currentShot.getCenterPercentX());
            newShot.setCenterPercentY(currentShot.getCenterPercentY());
            newShot.setMaxDuration(currentShot.getMaxDuration());
            newShot.setShowEditShotGuide(currentShot.isShowEditShotGuide());
            newShot.setOriginVolume(currentShot.getOriginVolume());
            List<Shot> shotList = editManager.getShotList();
            int currentIndex = shotList.indexOf(currentShot);
            if (currentIndex >= shotList.size() - 1) {
                shotList.add(newShot);
            } else {
                shotList.add(currentIndex + 1, newShot);
            }
            previewController.seekToShot(newShot.getId(), 0);
            DraftManager.getInstance().saveDraft();
        }
    }

    /**
     * Highlighting always follows the checked radio. The data changes only when a transition is
     * selected and the picked action differs from its current one. Picking the same action leaves
     * the chooser open.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.td:
                highlightTransition(true);
                if (selectedTransAction != null && selectedIndex != -1
                        && selectedTransAction.action != TransAction.NONE) {
                    selectedTransAction.action = TransAction.NONE;
                    timePicker.refreshItem(selectedIndex);
                    applyTransaction(selectedTransAction);
                    clearTransitionSelection();
                }
                break;

            case R.id.tb:
                highlightTransition(false);
                if (selectedTransAction != null && selectedIndex != -1
                        && selectedTransAction.action != TransAction
                        .FADE_IN_FADE_OUT) {
                    selectedTransAction.action = TransAction.FADE_IN_FADE_OUT;
                    timePicker.refreshItem(selectedIndex);
                    applyTransaction(selectedTransAction);
                    clearTransitionSelection();
                }
                break;
        }
    }

    /**
     * Works as a toggle. If a transition is already selected, any tap just closes the chooser
     * without selecting the tapped one. Otherwise playback is paused, the chooser is shown for
     * this item's action, the item is marked selected and its view is redrawn.
     */
    public void onTransitionSelected(final PreviewActionView view,
                                     final int index,
                                     final PreviewTransAction transAction) {
        if (transitionSelected) {
            clearTransitionSelection();
        } else {
            if (isPlaying()) {
                setPlaybackState(false);
            }

            selectTransition(transAction.action);
            transitionSelected = true;
            transAction.selected = true;
            selectedTransAction = transAction;
            selectedIndex = index;

            view.update();
        }
    }

    /**
     * Clears the finished flag, pauses if needed and closes any open transition choice.
     */
    public void finishPlayback() {
        finished = false;
        if (previewActivity.isPlaying()) {
            previewActivity.pause();
        }
        clearTransitionSelection();
    }

    /**
     * Returns false when no activity is attached; the wrappers below are also null-guarded and
     * fall back to doing nothing or returning 0.
     */
    public boolean isPlaying() {
        return previewActivity != null && previewActivity.isPlaying();
    }

    public boolean hasFinished() {
        return finished;
    }

    public void setPlaybackState(boolean play) {
        if (previewActivity != null) {
            if (play) {
                previewActivity.play();
            } else {
                previewActivity.pause();
            }
        }
    }

    public void stopPlayer() {
        if (previewActivity != null) {
            previewActivity.stopPlayback();
        }
    }

    public PreviewTimePicker getTimePicker() {
        return timePicker;
    }

    public boolean hasPlayer() {
        return previewActivity != null;
    }

    public long getPlayerPosition() {
        return previewActivity == null ? 0 : previewActivity.getPlayerPosition();
    }

    public void seekTo(long pos) {
        if (hasPlayer()) {
            previewActivity.seekTo(pos);
        }
    }

    /**
     * Forwards a shot's new duration to the controller as a timeline scroll.
     */
    public void updateShotTime(String shotId, long duration) {
        previewController.onTimelineScroll(shotId, duration);
    }

    /**
     * Copies the action onto the session's PreviewTransAction for the same pair of shots, which
     * may be a separate object from the picker's item, then refreshes the preview. The index is
     * captured because the caller clears selectedIndex to -1 right after this returns, possibly
     * before the posted seek runs.
     */
    private void applyTransaction(final PreviewTransAction transAction) {
        PreviewTransAction action = EditSession.getInstance().findTransAction(
                transAction.preShotId, transAction.nextShotId
        );
        if (action != null) {
            action.action = transAction.action;
        }

        final int index = selectedIndex;

        previewController.refreshPreview();
        ThreadUtils.post(new Runnable() {
            @Override public void run() {
                if (previewActivity != null && timePicker != null) {
                    timePicker.seekBeforeItem(index);
                }
            }
        });
    }

    /**
     * Does nothing unless a transition is selected. Otherwise it hides the chooser, unmarks the
     * item so the picker redraws it, and resets the stored item and index.
     */
    private void clearTransitionSelection() {
        if (transitionSelected) {
            hideTransition();
            transitionSelected = false;
            if (selectedTransAction != null && selectedIndex != -1) {
                selectedTransAction.selected = false;
                timePicker.updateActionViews();
            }
            selectedTransAction = null;
            selectedIndex = -1;
        }
    }

    public VideoClip[] getDataForPlayer() {
        return timePicker.getDataForPlayer();
    }

    public long getTotalPlayTime() {
        return timePicker.getTotalPlayTime();
    }

    /**
     * Linear scan of the session's shot list for the id the picker reports as current.
     * TextUtils.equals treats two nulls as equal, and null is returned when nothing matches.
     */
    public Shot getCurrentShot() {
        for (Shot shot : editManager.getShotList()) {
            if (shot != null
                    && TextUtils.equals(shot.getId(),
                            timePicker.getCurrentShotId())) {
                return shot;
            }
        }

        return null;
    }

    /**
     * Edit mode in the picker maps to the edit layout; every other mode maps to the preview
     * layout.
     */
    @Override public void onStatusChanged(PreviewTimePicker.Mode mode) {
        setEditMode(mode == PreviewTimePicker.Mode.edit);
    }

    /**
     * Animates the layout change on the parent while excluding the time picker, so the picker
     * itself is not animated. Edit mode shows the overlay and hides the picker's action views;
     * preview mode does the reverse.
     */
    private void setEditMode(boolean edit) {
        if (edit) {
            com.transitionseverywhere.Transition transition = new com.transitionseverywhere.AutoTransition().excludeTarget(timePicker, true);
            com.transitionseverywhere.TransitionManager.beginDelayedTransition((ViewGroup) getParent(), transition);
            editOverlay.setVisibility(VISIBLE);
            timePicker.setActionViewsVisible(false);

        } else {
            com.transitionseverywhere.TransitionManager.beginDelayedTransition(getParent() == null ? this : (ViewGroup) getParent(),
                    new com.transitionseverywhere.AutoTransition().excludeTarget(
                    timePicker, true));
            editOverlay.setVisibility(GONE);
            timePicker.setActionViewsVisible(true);
        }
    }

    @Override public void onPlayerAttached(VideoPlayer player) {

    }

    @Override public void onPlayerReady() {

    }

    @Override public void onProgressChanged(long position, boolean fromUser) {

    }

    /**
     * Keeps the picker's progress and play button in step with the player. Starting playback also
     * closes any transition choice and leaves edit mode.
     */
    @Override public void onPlayingChanged(boolean playing) {
        if (previewActivity != null && timePicker != null) {
            timePicker.updateProgress();
            timePicker.setPlayButtonStatus(playing);
            if (playing) {
                clearTransitionSelection();
                if (timePicker.isInEditMode()) {
                    timePicker.setMode(PreviewTimePicker.Mode.preview);
                }
            }
        }
    }

    /**
     * At the end of playback the picker prepares its scroll for the end position.
     */
    @Override public void onPlaybackFinished() {
        if (timePicker != null) {
            timePicker.prepareScrollEnd();
        }
    }

    /**
     * showPlayback selects which pair of controls and shot views is shown. In the edit layout, the
     * keyboard button follows whether the current shot's transition sticker supports a keyboard.
     * When the shot or its transition model is null, the button keeps its previous visibility.
     */
    @Override
    public void onActiveShotChanged(boolean shouldLoadShot, boolean showPlayback) {
        if (showPlayback) {
            playbackControlsView.setVisibility(VISIBLE);
            editControlsView.setVisibility(GONE);

            shotPlaybackView.setVisibility(VISIBLE);
            shotEditView.setVisibility(GONE);
        } else {
            playbackControlsView.setVisibility(GONE);
            editControlsView.setVisibility(VISIBLE);

            shotPlaybackView.setVisibility(GONE);
            shotEditView.setVisibility(VISIBLE);

            Shot shot = getCurrentShot();
            if (shot != null && shot.getTransitionModel() != null) {
                if (shot.getTransitionModel().getSticker().isSupportKeyboard()) {
                    keyboardView.setVisibility(VISIBLE);
                } else {
                    keyboardView.setVisibility(GONE);
                }
            }
        }
    }
}
