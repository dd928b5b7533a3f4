/*
 * Presenter for a single shot's editing screen. It loads the shot and its clip from the
 * EditSession and holds the shot's zoom, ratio, filter and volume settings. It also manages
 * sticker views that appear only within their own time ranges over the player. Player callbacks
 * feed the playhead into refreshStickerState, which runs either the edit-mode path or the playback
 * path to decide which stickers show, which one is selected and each sticker's animation progress.
 * Panels open through showMenu as a chain of MenuItems, and onClosed either opens the remaining
 * items or leaves edit mode. finish() writes the state back to the shot through saveShot and
 * persists the draft.
 */
package tv.fenvavex.xdtv.presentation.module.edit.clip;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;
import tv.fenvavex.videocore.filter.BitmapVideoFilter;
import tv.fenvavex.videocore.filter.GlFilter;
import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.videocore.player.VideoPlayer;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.repository.PublishRepository;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.util.VideoAspectUtils;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.stickerview.StickerStates;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipResultModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.MenuItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.provider.FilterItemProvider;
import tv.fenvavex.xdtv.presentation.module.edit.view.ShotEditActivity;
import tv.fenvavex.xdtv.presentation.module.edit.view.TimeEditPanel;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

/**
 * Registers itself as the click handler, player time listener, sticker state listener, menu item
 * binder and panel close listener, so all UI events for the screen funnel into the shared
 * selection fields below.
 */
public class ShotEditPresenter extends BasePresenter<ShotEditActivity> implements View.OnClickListener, CustomPlayerView.PlayerTimeListener, StickerStates.StateChangeListener, ItemBinder, EditPanel.OnCloseListener {

    /**
     * Captured by saveSnapshot when text editing begins: the playhead plus cloned models of every
     * saved sticker, so restoreSnapshot can rebuild the views and exitEditMode can seek back to
     * where editing started.
     */
    public class EditSnapshot {
        long indicatorTime;
        List<ScreenComponentModel> stickerModels = new ArrayList<>();
    }

    /**
     * Static initializers run once when the class is loaded, so these strings are resolved through
     * ResourceUtils at that moment rather than per screen.
     */
    private static final String EDIT_TITLE = ResourceUtils.getString(R.string.kg);
    private static final String EDIT_HINT = ResourceUtils.getString(R.string.kh);
    private static final String SAVE_PROMPT = ResourceUtils.getString(R.string.kk);
    private static final String BUTTON_TEXT = ResourceUtils.getString(R.string.dr);
    private static final String SUBTITLE_DELETE_MESSAGE = ResourceUtils.getString(R.string.kw);
    private static final String STICKER_DELETE_MESSAGE = ResourceUtils.getString(R.string.kx);
    /**
     * Smallest free gap, converted by TimeUtils.secondsToMicros from half a second, that
     * fitStickerDuration accepts; a narrower gap makes it return false and a toast is shown
     * instead.
     */
    private static final long MIN_STICKER_DURATION = TimeUtils.secondsToMicros(0.5f);

    /**
     * Items whose closing may end edit mode in onClosed, and whose panels showMenu leaves open
     * instead of calling exitAndSave on them; built with an anonymous ArrayList subclass.
     */
    public static final List<MenuItem> DEFAULT_MENU_ITEMS = new ArrayList<MenuItem>(){{
        add(MenuItem.text);
        add(MenuItem.style);
        add(MenuItem.time);
    }};

    /**
     * Playhead in the same unit as sticker start and duration; new stickers start here and every
     * visibility window is compared against it.
     */
    private long currentTime;
    /**
     * Sticker currently active or being edited; it may be unsaved, meaning its view is on screen
     * but not yet in stickerViews.
     */
    private StickerView selectedSticker;
    /**
     * Selection remembered by beginCaptionEdit and reactivated in onClosed, unless onTextConfirmed
     * clears it first.
     */
    private StickerView savedSticker;
    /**
     * Set by removeSelectedSticker; the edit-mode refresh later selects a visible view with the
     * same sticker id and clears this.
     */
    private StickerView removedSticker;
    /**
     * Extra view built from the selected sticker's placement. The edit-mode refresh shows it only
     * while the selected sticker is hidden at the playhead, and leaving its edit state opens the
     * replace dialog.
     */
    private StickerView previewSticker;
    /**
     * Unsaved sticker that enterEditMode committed; its visibility follows the playhead during
     * edit mode, and exitEditMode finalises its text and clears it.
     */
    private StickerView pendingSticker;
    /**
     * Chooses between updateEditModeStickers and updatePlaybackStickers, and changes how
     * selections and unsaved stickers are treated in onStateChanged and showMenu.
     */
    private boolean editMode;
    private ClipWrapper clip;
    private Shot shot;
    /**
     * Models captured by saveStickerModels and turned back into views by restoreStickers.
     */
    private List<ScreenComponentModel> savedModels;
    private EditSnapshot snapshot;
    /**
     * While true, updatePlaybackStickers only disables the player and skips all sticker
     * refreshing.
     */
    private boolean previewing;
    /**
     * Set when showMenu opens the text item; onTextConfirmed uses it to decide whether confirming
     * continues the menu chain.
     */
    private boolean editingText;
    private boolean shouldDeselect;
    /**
     * Keeps showReplaceDialog from stacking dialogs; all three dialog callbacks reset it.
     */
    private boolean showingDialog;
    /**
     * Saved selection parked when playback starts in edit mode and reactivated by the edit-mode
     * refresh once the player is paused with nothing selected.
     */
    private StickerView pausedSticker;
    /**
     * Makes beginTextEdit run only once until onResume resets it.
     */
    private boolean keyboardShown;
    public boolean locked;


    private Map<Long, List<ScreenComponentModel>> stickerCache = new ArrayMap<>();
    /**
     * Saved sticker views, in insertion order. attachStickerView and commitSticker add to it; id
     * lookups, ratio changes and snapshots all iterate it.
     */
    private List<StickerView> stickerViews  = new ArrayList<>();
    /**
     * Rebuilt on every refreshVisibleStickers call as the subset of stickerViews whose time window
     * covers the playhead.
     */
    private List<StickerView> visibleStickers  = new ArrayList<>();

    /**
     * Filled asynchronously from the repository result; ratio, rotation, filter and volume changes
     * are mirrored onto each non-null entry as well as onto the main clip.
     */
    private List<ClipWrapper> clipWrappers = new ArrayList<>();

    private ShotRatio shotRatio = ShotRatio.hor;

    /**
     * Zoom state copied from the shot in initData, changed through setScale and setCenterPercent,
     * returned to 1, 0, 0 by resetZoom and written back in saveShot.
     */
    private float mScale = 1.0f;
    private float centerPercentX = 0.0f;
    private float centerPercentY = 0.0f;

    /**
     * Pushed onto each visible sticker by refreshVisibleStickers; onStateChanged ignores events
     * from stickers carrying this flag.
     */
    private boolean justPreview = false;
    /**
     * Current menu chain; showMenu stores the list it opened so onClosed can find the closed item
     * and open the items after it.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * initData runs inside the constructor, so the view must already carry its intent; if the shot
     * or clip is missing the activity is finished and the remaining fields keep their defaults.
     */
    public ShotEditPresenter(ShotEditActivity view) {
        super(view);
        initData();
    }

    /**
     * Reads the shot id from the "shot_id" intent extra and copies the shot's centre, clip, scale
     * and ratio into fields before any view work begins.
     */
    private void initData(){
        ShotEditActivity activity = view;
        String shotId = activity.getIntent().getStringExtra("shot_id");
        shot = EditSession.getInstance().getShotById(shotId);

        if(shot == null){
            view.finish();
            return;
        }

        // The session recomputes the shot's maximum duration here; getMaxDuration later reads it
        // back from the shot.
        EditSession.getInstance().updateMaxDuration(shot);

        centerPercentX = shot.getCenterPercentX();
        centerPercentY = shot.getCenterPercentY();

        clip = shot.getClip();
        mScale = shot.getScale();
        shotRatio = shot.getShotRatio();

        // Falls back to the session's current ratio when the shot has none.
        ensureShotRatio();

        if(clip == null){
            view.finish();
            return;
        }

        // Only the success value is consumed, and it replaces clipWrappers wholesale when it
        // arrives; until then the mirrored edits touch only the main clip.
        new PublishRepository().loadClipResult(clip.getVideoFilePath()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onClipResult((ClipResultModel)o);
            }

            // Helper declared on the anonymous consumer; accept casts the emitted object and
            // forwards it here.
            public void onClipResult(ClipResultModel clipResultModel) throws Exception {
                clipWrappers = clipResultModel.clipWrapperList;
            }
        });

        // Each internal video is reset to scale 1, a default offset and aspect ratio 0 before
        // editing starts.
        if(clip != null && clip.getInternalClipList()  != null){
            for(VideoWrapper videoWrapper: clip.getInternalClipList()){
                videoWrapper.scale = 1f;
                videoWrapper.originOffset = new PointF2();
                videoWrapper.aspectRatio = 0f;
            }
        }

        if(shot  == null || clip == null){
            view.finish();
            return;
        }
    }

    private void ensureShotRatio(){
        if(shotRatio == null){
            shotRatio = EditSession.getInstance().getCurrentShotRatio();
        }
    }

    public void setMainPanelVisible(boolean visible){
        view.animateMainPanel(visible);
    }

    public ClipWrapper getClip() {
        return clip;
    }

    public void setClip(ClipWrapper clip) {
        this.clip = clip;
    }

    /**
     * The reverse flag picks playClip over loadClip; a null clip does nothing.
     */
    public void showClipEditor(ClipWrapper clip,boolean reverse){
        if(clip != null){
            if(reverse){
                view.playClip(clip);
            }else {
                view.loadClip(clip);
            }
        }
    }

    /**
     * Rebuilds views from the models last captured by saveStickerModels; each passes through
     * attachStickerView, which marks it saved, adds it to stickerViews and refreshes visibility.
     */
    public void restoreStickers(){
        if(CollectionUtils.isEmpty(savedModels)){
            return;
        }

        for(ScreenComponentModel data: savedModels){
            if(data != null && data.getSticker() != null){
                StickerView stickerView = StickerView.createWithActiveMode(view, data, 0);
                if(stickerView != null){
                    attachStickerView(stickerView);
                }
            }
        }

    }

    /**
     * Same value as getCurrentTime.
     */
    public long getIndicatorTime(){
        return currentTime;
    }

    public List<ClipWrapper> getClipWrappers() {
        return clipWrappers;
    }

    /**
     * The first id runs finish(), which saves the shot before closing; the second asks for
     * confirmation before deleting it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.o7:
                finish();
                break;

            case R.id.oa:
                confirmDelete();
                break;
        }
    }

    /**
     * Confirming removes the shot from the session, persists the draft and finishes with
     * RESULT_OK; the negative button has no listener and only dismisses.
     */
    private void confirmDelete(){
        DialogUtils.showDialogIfActive(view, ResourceUtils.getString(R.string.l0),
                R.string.dr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        EditSession.getInstance().removeShotById(shot.getId());
                        DraftManager.getInstance().saveDraft();

                        view.setResult(Activity.RESULT_OK);
                        view.finish();
                    }
                }, R.string.c0, null, true);
    }

    public void setToolbarVisible(boolean visible){
        view.setToolbarVisible(visible);
    }

    /**
     * Needs a selection. The time item is appended to the chain on every call. Another showing
     * panel is closed with exitAndSave, an open time panel is reopened alone, and otherwise the
     * whole chain is shown.
     */
    public void showTimeEditor(){
        if(selectedSticker == null){
            return;
        }

        EditPanel panel = view.getCurrentPanel();
        menuItems.add(MenuItem.time);

        if(panel != null && !(panel instanceof TimeEditPanel) && panel.isShowing()){
            panel.exitAndSave();
        }else if(panel instanceof TimeEditPanel){
            openMenuItem(MenuItem.time);
        }else {
            showMenu(menuItems);
        }
    }

    /**
     * Only saved stickers in stickerViews receive the ratio; an unsaved selected sticker is
     * skipped.
     */
    public void applyRatioToStickers(ShotRatio shotRatio){
        for(StickerView stickerView: stickerViews){
            stickerView.applyRatio(shotRatio);
        }
    }

    /**
     * When the selection uses the same sticker id, its model is cloned and marked unsaved so the
     * new view inherits its settings. The duration is clipped at the clip end: with playhead
     * 3000000, sticker duration 2000000 and play duration 4000000, the end is 4000000 and the
     * duration becomes 1000000. The view is not yet in stickerViews.
     */
    public void addSticker(Sticker sticker){
        ScreenComponentModel data = ScreenComponentModel.newInstance(sticker);

        if(selectedSticker != null){
            selectedSticker.normal();
            if(TextUtils.equals(sticker.id, selectedSticker.getData().getSticker().id)){
                data = selectedSticker.getData().clone();
                data.setSaved(false);
            }

            selectedSticker = null;
        }

        data.setShowing(true);
        data.setStart(currentTime);
        long targetDuration = currentTime + sticker.duration > clip.getPlayDuration()
                ? clip.getPlayDuration()
                : currentTime + sticker.duration;
        data.setDuration(targetDuration - currentTime);
        StickerView stickerView = StickerView.create(view, data);
        stickerView.setOnStatusChangeListener(this);
        selectedSticker = stickerView;

        view.addStickerView(stickerView);
    }

    /**
     * Same flow as addSticker, but non-empty smart strings are stored on the model; exitEditMode
     * uses them as the text when no content was entered.
     */
    public void addSmartSticker(Sticker sticker, ArrayList<String> smartStrings){
        ScreenComponentModel data = ScreenComponentModel.newInstance(sticker);

        if(selectedSticker != null){
            selectedSticker.normal();
            if(TextUtils.equals(sticker.id, selectedSticker.getData().getSticker().id)){
                data = selectedSticker.getData().clone();
                data.setSaved(false);
            }

            selectedSticker = null;
        }

        if(!CollectionUtils.isEmpty(smartStrings)){
            data.setSmartStrings(smartStrings);
        }

        data.setShowing(true);
        data.setStart(currentTime);
        long targetDuration = currentTime + sticker.duration > clip.getPlayDuration()
                ? clip.getPlayDuration()
                : currentTime + sticker.duration;
        data.setDuration(targetDuration - currentTime);
        StickerView stickerView = StickerView.create(view, data);
        stickerView.setOnStatusChangeListener(this);
        selectedSticker = stickerView;

        view.addStickerView(stickerView);
    }

    /**
     * Clones the given model with its content cleared, but sizes the duration from the passed
     * sticker's duration rather than the model's. The previous selection is replaced without being
     * normalised.
     */
    public void copySticker(ScreenComponentModel model, Sticker sticker) {
        ScreenComponentModel data = model.clone();
        data.setSaved(false);
        data.setContentList(null);
        data.setShowing(true);
        data.setStart(currentTime);

        long targetDuration = currentTime + sticker.duration > clip.getPlayDuration()
                ? clip.getPlayDuration()
                : currentTime + sticker.duration;
        data.setDuration(targetDuration - currentTime);
        StickerView stickerView = StickerView.create(view, data);
        stickerView.setOnStatusChangeListener(this);
        selectedSticker = stickerView;

        view.addStickerView(stickerView);
    }

    /**
     * Only an unsaved selection is removed from the layout; a saved one stays selected.
     */
    public void discardUnsavedSticker(){
        if(selectedSticker != null && !selectedSticker.getData().isSaved()){
            view.removeStickerView(selectedSticker);
            selectedSticker = null;
        }
    }

    /**
     * Wrap-content layout parameters are set before the view is added to the container, and the
     * state refresh afterwards positions it against the current playhead.
     */
    public void attachStickerView(StickerView stickerView){
        stickerView.getData().setSaved(true);
        stickerView.normal();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        stickerView.setLayoutParams(lp);
        stickerView.setOnStatusChangeListener(this);
        view.addStickerView(stickerView);

        stickerViews.add(stickerView);
        refreshStickerState();
    }

    public StickerView getSelectedSticker() {
        return selectedSticker;
    }

    /**
     * The saved flag guards against adding the same view to stickerViews twice, so a repeat call
     * on a saved sticker does nothing. The view is expected to be on the layout already from one
     * of the add methods.
     */
    public void commitSticker(StickerView stickerView){
        if(!stickerView.getData().isSaved()){
            stickerView.getData().setSaved(true);
            stickerViews.add(stickerView);
            stickerView.refreshBorder();
            refreshVisibleStickers();
        }
    }

    public void setStickerTextColor(int color){
        if(selectedSticker != null){
            selectedSticker.setTextColor(color);
        }
    }

    public void setStickerTextSize(int size){
        if(selectedSticker != null){
            selectedSticker.setTextSize(size);
        }
    }

    public void setStickerFontId(String fontId){
        if(selectedSticker != null){
            selectedSticker.setFontId(fontId);
        }
    }

    public void setOriginVolume(float volume) {
        shot.setOriginVolume(volume);
    }

    public float getOriginVolume() {
        return shot.getOriginVolume();
    }

    public void pause(){
        view.pause();
    }

    /**
     * The same model object is passed back through setData so the view picks up the new start and
     * duration.
     */
    public void updateStickerTiming(long start, long duration){
        if(selectedSticker != null){
            ScreenComponentModel model = selectedSticker.getData();
            model.setStart(start);
            model.setDuration(duration);
            selectedSticker.setData(model);
        }
    }

    /**
     * Compares sticker template ids, not view identity; several views can share one id at
     * different times.
     */
    private boolean isSameSticker(StickerView a, StickerView b){
        return TextUtils.equals(a.getData().getSticker().id, b.getData().getSticker().id);
    }

    @Override
    public void onStateChanged(StickerView stickerView, StickerStates.StickerState oldState,
            StickerStates.StickerState newState, boolean editController) {

        // Stickers in just-preview mode never change selection or open editors.
        if(stickerView.isJustPreview()){
            return;
        }

        // Touching the edit controller of an active sticker stops playback first.
        if(editController && oldState == StickerStates.StickerState.active){
            pause();
        }

        // Leaving the edit state of the preview sticker opens the replace dialog and ends
        // handling. Any other sticker leaving a non-normal state drops the preview view.
        if(stickerView == previewSticker){
            if(oldState == StickerStates.StickerState.edit){
                showReplaceDialog();
                return;
            }
        }else if(oldState != StickerStates.StickerState.normal){
            removePreviewSticker();
        }

        // A different sticker becoming active replaces the selection. An unsaved old selection
        // outside edit mode is removed; otherwise it is normalised, and if the ids differ, so is
        // every saved view sharing the old id.
        if(stickerView != selectedSticker && oldState == StickerStates.StickerState.active){
            //deactivate other sticker views

            if(selectedSticker != null){
                if(!this.editMode && !selectedSticker.getData().isSaved()){
                    // delete unsaved stickers immediately
                    view.removeStickerView(selectedSticker);
                }else {
                    selectedSticker.exitToNormal(false);
                    if(!isSameSticker(stickerView, selectedSticker)){
                        for(StickerView sticker: stickerViews){
                            if(isSameSticker(sticker, selectedSticker)){
                                sticker.exitToNormal(false);
                            }
                        }
                    }
                }
            }

            // In edit mode the current panel is refreshed only when the template id actually
            // changes; the assignment after this block happens in both cases.
            if(editMode && (selectedSticker == null || !isSameSticker(stickerView, selectedSticker))){
                selectedSticker = stickerView;
                view.refreshCurrentPanel();
            }

            selectedSticker = stickerView;
        }

        // The first event arriving with no selection adopts its sender.
        if(selectedSticker == null){
            selectedSticker = stickerView;
        }

        // A saved sticker leaving edit state opens the time editor. An unsaved one outside edit
        // mode starts text editing.
        if(oldState == StickerStates.StickerState.edit){

            if(selectedSticker.getData().isSaved()){
                showTimeEditor();
            }else if(!editMode){
                //进入编辑模式
                beginTextEdit();
            }
        }

        // Activating a saved sticker outside edit mode refreshes the caption panel if it is
        // showing.
        if(oldState == StickerStates.StickerState.active){
            if(stickerView.getData().isSaved()){
                if(!editMode){
                    view.refreshCaptionPanelIfShowing();
                }
            }
        }
    }

    /**
     * The preview sticker is first fitted into the free gap around the playhead; if the gap is too
     * small, a toast is shown and no dialog appears. The message depends on whether the sticker is
     * a subtitle.
     */
    private void showReplaceDialog(){
        if(showingDialog){
            return;
        }

        if(!fitStickerDuration(previewSticker)){
            showNoSpaceToast();
            return;
        }

        showingDialog = true;

        String message = previewSticker.getData().getSticker().type == Sticker.Type.subtitle
                ? SUBTITLE_DELETE_MESSAGE : STICKER_DELETE_MESSAGE;
        // Confirming starts editing through beginStickerEdit; cancel and dismiss only reset the
        // guard flag.
        DialogUtils.showDialog(view, message, R.string.ka,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        showingDialog = false;
                        beginStickerEdit();
                    }
                }, R.string.c0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                        showingDialog = false;
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog){
                        showingDialog = false;
                    }
                });
    }

    /**
     * A new preview view is built from the normalised selection and becomes the selection.
     * Keyboard stickers get a text-then-time chain. Others open the time panel directly, bypassing
     * showMenu, so edit mode is not entered here.
     */
    public void beginStickerEdit(){
        if(selectedSticker != null){
            selectedSticker.normal();
        }

        previewSticker = createPreviewSticker();
        selectedSticker = previewSticker;

        if(previewSticker.getSticker().isSupportKeyboard()){
            showMenu(new ArrayList<MenuItem>(2) {
                {
                    add(MenuItem.text);
                    add(MenuItem.time);
                }
            });
        }else {
            view.showTimeEditPanel(previewSticker.getData());
        }
    }

    /**
     * The current panel is hidden, and the selection is remembered in savedSticker so onClosed can
     * reactivate it. Caption is put first in the chain.
     */
    public void beginCaptionEdit(){
        view.getCurrentPanel().applyVisibility(View.GONE, false);
        savedSticker = selectedSticker;
        editMode = false;
        menuItems.add(0, MenuItem.caption);
        showMenu(menuItems);
    }

    /**
     * Besides leaving the layout and stickerViews, the view is marked unsaved and kept as
     * removedSticker so the edit-mode refresh can select another view with the same id.
     */
    private void removeSelectedSticker(){
        if(selectedSticker != null){
            view.removeStickerView(selectedSticker);
            stickerViews.remove(selectedSticker);
            selectedSticker.getData().setSaved(false);
            removedSticker = selectedSticker;
            selectedSticker = null;
        }
    }

    public void editStickerText(){
        if(selectedSticker != null){
            view.editStickerText(selectedSticker);
        }
    }

    /**
     * Style is put first in the chain; showMenu enters edit mode for style, which commits the
     * selection.
     */
    public void beginStyleEdit(){
        view.getCurrentPanel().applyVisibility(View.GONE, false);

        menuItems.add(0, MenuItem.style);
        showMenu(menuItems);
    }

    public void deleteSelectedSticker(){
        removeSelectedSticker();
    }

    @Override
    public void onPlayerAttached(VideoPlayer videoPlayer){

    }

    @Override
    public void onPlayerReady(){

    }

    /**
     * The parameter shadows the field; every position update reruns visibility, selection and
     * animation progress.
     */
    @Override
    public void onProgressChanged(long currentTime, boolean fromUser){
        this.currentTime = currentTime;
        refreshStickerState();
    }

    /**
     * Playback starting outside edit mode drops the selection. Unsaved stickers are discarded
     * rather than kept.
     */
    @Override
    public void onPlayingChanged(boolean isPlaying){
        if(isPlaying && !editMode && selectedSticker != null){
            if(selectedSticker.getData().isSaved()){
                selectedSticker.normal();
                selectedSticker = null;
            }else {
                discardUnsavedSticker();
            }
        }
    }

    @Override
    public void onPlaybackFinished(){

    }

    /**
     * Outside edit mode the caption panel is refreshed only while the player is paused.
     */
    private void refreshStickerState(){
        if(editMode){
            updateEditModeStickers();
        }else {
            updatePlaybackStickers();
            if(view != null && view.getPlayer()!= null && !view.getPlayer().isPlaying()){
                view.refreshCaptionPanelIfShowing();
            }
        }
    }

    /**
     * Setting this triggers an immediate refresh so the player is disabled or re-enabled right
     * away.
     */
    public void setPreviewing(boolean previewing){
        this.previewing = previewing;
        updatePlaybackStickers();
    }

    /**
     * Visibility is recomputed first, and the steps below rely on it. While playing, a saved
     * selection is parked in pausedSticker, an unsaved one is discarded and all saved views are
     * normalised. When paused with nothing selected, the parked sticker is reactivated.
     */
    private void updateEditModeStickers(){
        refreshVisibleStickers();

        if(view.getPlayer().isPlaying()){
            if(selectedSticker != null){
                if(selectedSticker.getData().isSaved()){
                    pausedSticker = selectedSticker;
                    selectedSticker.normal();
                    selectedSticker = null;
                }else {
                    discardUnsavedSticker();
                }

                for(StickerView stickerView: stickerViews){
                    stickerView.exitToNormal(false);
                }
            }
        }else {
            if(selectedSticker == null && pausedSticker != null){
                selectedSticker = pausedSticker;
                selectedSticker.activate();
            }
        }

        // The pending sticker is hidden only when its start lies clearly after the playhead or its
        // end clearly before it, with isCloseInTime allowing a tolerance. With start 2000000 and
        // duration 1000000, a playhead of 3500000 hides it unless 3000000 counts as close.
        if(pendingSticker != null){
            ScreenComponentModel model = pendingSticker.getData();
            long endTime = model.getStart()+model.getDuration();

            if((model.getStart() >= currentTime && !TimeUtils.isCloseInTime(model.getStart(), currentTime)
                    || endTime <= currentTime && !TimeUtils.isCloseInTime(endTime, currentTime))){

                pendingSticker.getData().setShowing(false);
                pendingSticker.setVisibility(View.GONE);
            }else {

                pendingSticker.getData().setShowing(true);
                pendingSticker.setVisibility(View.VISIBLE);
            }
        }

        // The label lets a match in either loop leave the whole reselection block. A saved
        // selection that has left the visible set hands over to the first visible view with its
        // id; otherwise a removed sticker's id is used to pick a new selection.
        outerloop:
        if(!view.getPlayer().isPlaying()){
            if(selectedSticker != null && selectedSticker.getData().isSaved()
                    && !visibleStickers.contains(selectedSticker)){

                for(StickerView stickerView: visibleStickers){
                    if(TextUtils.equals(stickerView.getSticker().id, selectedSticker.getSticker().id)){
                        selectedSticker = stickerView;
                        selectedSticker.activate();
                        break outerloop;
                    }
                }

            }else	if(removedSticker != null && selectedSticker == null){
                for(StickerView stickerView: visibleStickers){
                    if(TextUtils.equals(stickerView.getSticker().id, removedSticker.getSticker().id)){
                        selectedSticker = stickerView;
                        selectedSticker.activate();
                        removedSticker = null;
                        break outerloop;
                    }
                }
            }
        }

        // The preview model follows the playhead, starting at it with its duration clipped at the
        // clip end.
        if(previewSticker != null){
            ScreenComponentModel  model = previewSticker.getData();

            Sticker sticker = previewSticker.getSticker();
            model.setStart(currentTime);
            long targetDuration = currentTime + sticker.duration > clip.getPlayDuration()
                    ? clip.getPlayDuration()
                    : currentTime + sticker.duration;
            model.setDuration(targetDuration - currentTime);
        }

        // The preview appears only for a saved selection whose sticker allows previews, and only
        // while that selection is hidden at the playhead; otherwise it is removed.
        if(selectedSticker != null && selectedSticker.getData().isSaved() && selectedSticker.getSticker().canShowPreview()){

            if(previewSticker == null){
                previewSticker = createPreviewSticker();
            }

            if(selectedSticker.getData().isShowing()){
                previewSticker.setVisibility(View.GONE);
            }else {
                previewSticker.setVisibility(View.VISIBLE);
            }
        }else {
            removePreviewSticker();
        }
    }


    /**
     * While previewing, the player is disabled and nothing is refreshed; the player is re-enabled
     * before the next refresh.
     */
    private void updatePlaybackStickers(){
        if(previewing){
            if(stickerViews != null){
                view.setPlayerEnabled(false);
            }
            return;
        }

        view.setPlayerEnabled(true);
        refreshVisibleStickers();

        // A selection that has left the visible window hands over to the first visible view with
        // the same sticker id. The old view is removed only if it was unsaved.
        if(this.selectedSticker != null && !visibleStickers.contains(this.selectedSticker)){

            StickerView lastSticker = this.selectedSticker;
            for(StickerView stickerView: visibleStickers){
                if(TextUtils.equals(stickerView.getSticker().id, this.selectedSticker.getSticker().id)){
                    this.selectedSticker = stickerView;
                    this.selectedSticker.activate();
                    break;
                }
            }

            if(selectedSticker != lastSticker){
                //remove the previous sticker view unless it is saved
                if(!lastSticker.getData().isSaved()){
                    view.removeStickerView(lastSticker);
                }
            }
        }

        // An unsaved selection moves with playback. For example, playhead 5000000 with a 2000000
        // template on a 6000000 clip gives start 5000000 and duration 1000000.
        if(selectedSticker != null && !selectedSticker.getData().isSaved()){
            //an unsaved sticker starts at the current indicator time

            ScreenComponentModel model = selectedSticker.getData();
            Sticker sticker = selectedSticker.getSticker();
            model.setStart(currentTime);
            long targetDuration = currentTime + sticker.duration > clip.getPlayDuration()
                    ? clip.getPlayDuration()
                    : currentTime + sticker.duration;
            model.setDuration(targetDuration - currentTime);
        }
    }

    /**
     * Needs a selection. The new model takes the selection's centre, rotation and width, starts at
     * the playhead and is clipped at the clip end. The view goes onto the layout but not into
     * stickerViews.
     */
    private StickerView createPreviewSticker(){
        Sticker sticker = selectedSticker.getSticker();
        ScreenComponentModel selectedModel = selectedSticker.getData();
        ScreenComponentModel previewModel = ScreenComponentModel.newInstance(sticker);
        previewModel.setShowing(true);
        previewModel.setStart(currentTime);
        long targetDuration = currentTime + sticker.duration > clip.getPlayDuration()
                ? clip.getPlayDuration()
                : currentTime + sticker.duration;
        previewModel.setDuration(targetDuration - currentTime);

        previewModel.setSticker(sticker);
        previewModel.setCenterX(selectedModel.getCenterX());
        previewModel.setCenterY(selectedModel.getCenterY());
        previewModel.setRotation(selectedModel.getRotation());
        previewModel.setWidth(selectedModel.getWidth());
        StickerView stickerView = StickerView.create(view, previewModel);
        stickerView.setOnStatusChangeListener(this);

        view.addStickerView(stickerView);
        return stickerView;
    }

    public void removePreviewSticker(){
        if(previewSticker != null){
            view.removeStickerView(previewSticker);
            previewSticker = null;
        }
    }

    /**
     * A sticker counts as visible from 10000 before its start to 10000 after its end. For example,
     * start 1000000 and duration 500000 are visible for playheads between 990000 and 1510000.
     */
    private void refreshVisibleStickers(){
        if(stickerViews == null){
            return;
        }

        if(visibleStickers == null){
            visibleStickers = new ArrayList<StickerView>();
        }

        visibleStickers.clear();
        for(StickerView stickerView: stickerViews){
            ScreenComponentModel data = stickerView.getData();
            if(data == null){
                break;
            }

            if(	data.getStart() - 10000 <= currentTime &&
                    data.getStart() + data.getDuration() + 10000 >= currentTime){

                long stamp = System.currentTimeMillis();
                stickerView.setJustPreview(justPreview);
                stickerView.setVisibility(View.VISIBLE);
                stickerView.getData().setShowing(true);
                visibleStickers.add(stickerView);

                long startAnimationTime = TimeUtils.secondsToMillis(data
                        .getSticker()
                        .config
                        .getStartAnimationLength());
                long endAnimationTime = TimeUtils.secondsToMillis(data
                        .getSticker()
                        .config
                        .getEndAnimationLength());

                // The animation splits into an intro, a middle of lastTime, and an outro. progress
                // is the fraction of the source animation to display, computed from the time
                // elapsed since the sticker's start.
                long sourceAnimationTime = stickerView.getDurationUs();

                long defaultDuration = TimeUtils.secondsToMicros(1);
                long lastTime = sourceAnimationTime - startAnimationTime - endAnimationTime;
                DebugLog.debugTagged("StickerView","lastTime"+lastTime+"    startAnimationTime"+startAnimationTime+"     endAnimationTime"+endAnimationTime);
                double progress = 0;
                boolean loop = data.getSticker().loop;
                // This branch covers animations with no intro or outro, stickers no longer than
                // their source, and unknown source lengths.
                if(lastTime == sourceAnimationTime ||  data.getDuration() <= sourceAnimationTime || sourceAnimationTime <= 0 ){
                    // When the body between intro and outro is under one second, a looping sticker
                    // wraps its elapsed time after the intro modulo lastTime. A non-looping one
                    // runs linearly and then holds at the end of the middle segment.
                    if(data.getDuration() - startAnimationTime -endAnimationTime < defaultDuration && sourceAnimationTime > 0){
                        if(loop){
                            long second = currentTime - data.getStart() - startAnimationTime>0 && lastTime>0?(currentTime - data.getStart() - startAnimationTime)%lastTime:1;
                            progress += 1.0*((double)second)/sourceAnimationTime;
                            progress += 1.0*((double)startAnimationTime)/sourceAnimationTime;
                        }else if(currentTime - data.getStart() < lastTime){
                            progress += 1.0*((double)startAnimationTime)/sourceAnimationTime;
                            progress += 1.0*((double)(currentTime - data.getStart()))/sourceAnimationTime;
                        }else {
                            progress += 1.0*((double)startAnimationTime)/sourceAnimationTime;
                            progress += 1.0*((double)lastTime)/sourceAnimationTime;
                        }
                    }else if(sourceAnimationTime > 0){
                        DebugLog.debugTagged("StickerView","else");
                        if(loop){
                            progress += (1.0 * (currentTime - data.getStart()));
                            progress = progress*1.0/sourceAnimationTime;
                            progress = progress%1;
                        }else {
                            progress = 1.0*(currentTime - data.getStart()) / sourceAnimationTime;
                        }
                    }

                }else{
                    DebugLog.debugTagged("StickerView","if");
                    if(currentTime - data.getStart() <= startAnimationTime){
                        progress = 1.0*(currentTime - data.getStart()) / sourceAnimationTime;
                    }else if(currentTime - data.getStart() - startAnimationTime <= data.getDuration()-startAnimationTime-endAnimationTime){
                        if(loop){
                            long second = currentTime - data.getStart() - startAnimationTime>0 && lastTime>0?(currentTime - data.getStart() - startAnimationTime)%lastTime:1;
                            progress += 1.0*((double)second)/sourceAnimationTime;
                            progress += 1.0*((double)startAnimationTime)/sourceAnimationTime;
                        }else {
                            if(currentTime - data.getStart() - startAnimationTime < lastTime){
                                progress += 1.0*((double)startAnimationTime)/sourceAnimationTime;
                                progress += 1.0*((double)(currentTime - data.getStart() - startAnimationTime))/sourceAnimationTime;
                            }else {
                                progress += 1.0*((double)startAnimationTime)/sourceAnimationTime;
                                progress += 1.0*((double)lastTime)/sourceAnimationTime;
                            }
                        }
                    }else {
                        progress += 1.0*((double)startAnimationTime+lastTime)/sourceAnimationTime;
                        progress += 1.0*((double)(currentTime - data.getStart() - (data.getDuration()-endAnimationTime)))/sourceAnimationTime;
                    }
                }

                DebugLog.debugTagged("StickerView","setProgress"+progress +"    loop"+loop+"     mIndicatorTime"+currentTime +"   mScreenComponentsOnCurrentScreen"+visibleStickers.size());
                // Only the upper bound is clamped; progress is not raised when it is below zero.
                if(progress > 1){
                    progress = 1;
                }
                DebugLog.debugTagged("alltime0",(System.currentTimeMillis()-stamp)+"");
                stickerView.setProgress(progress);
                DebugLog.debugTagged("alltime",(System.currentTimeMillis()-stamp)+"");
            }else {
                stickerView.getData().setShowing(false);
                stickerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The field is updated before the player is asked to seek. setCurrentTimeSilently below
     * changes only the field, with no seek and no refresh.
     */
    public void seekTo(long time){
        currentTime = time;

        view.seekPlayerTo(currentTime);
    }


    public void setCurrentTimeSilently(long time){
        currentTime = time;
    }

    public long getCurrentTime(){
        return currentTime;
    }

    /**
     * Allows beginTextEdit to open the text menu again after the screen returns.
     */
    public void onResume(){
        keyboardShown = false;
    }

    /**
     * The sticker is first fitted into a free gap; failure shows a toast and edits nothing. The
     * snapshot then hides every saved view and records the playhead. Keyboard stickers get text
     * then time; others only time.
     */
    private void beginTextEdit(){
        if(keyboardShown){
            return;
        }

        if(!fitStickerDuration(selectedSticker)){
            showNoSpaceToast();
            return;
        }
        saveSnapshot();

        if(selectedSticker.getSticker().isSupportKeyboard()){
            keyboardShown = true;
            showMenu(new ArrayList<MenuItem>(2) {
                {
                    add(MenuItem.text);
                    add(MenuItem.time);
                }
            });
        }else {
            openMenuItem(MenuItem.time);
        }

    }

    /**
     * Considers only saved stickers with the same template id. It finds the latest end before the
     * playhead and the earliest start after it, with the clip's play duration as the upper limit,
     * then shortens the duration to the gap. The start is the playhead, snapped to 0 when under
     * 80000, unless the sticker would run into the next start, in which case it is shifted back.
     */
    private boolean fitStickerDuration(StickerView stickerView){
        List<ScreenComponentModel> models = getStickersById(stickerView.getSticker().id);

        long nextClosestStart = clip.getPlayDuration();
        long preClosestEnd = 0;

        ScreenComponentModel selectedModel = stickerView.getData();
        long selectedDuration = selectedModel.getSticker().duration;
        long selectedStart;

        for(ScreenComponentModel model: models){
            long end = model.getStart() + model.getDuration();

            if(end > preClosestEnd && end < currentTime){
                preClosestEnd = end;
            }

            nextClosestStart = model.getStart() < nextClosestStart && model.getStart() > currentTime
                    ? model.getStart()
                    : nextClosestStart;
        }

        if(nextClosestStart - preClosestEnd < MIN_STICKER_DURATION){
            return false;
        }

        if(nextClosestStart - preClosestEnd <= selectedDuration){
            selectedDuration = nextClosestStart - preClosestEnd;
        }
        selectedModel.setDuration(selectedDuration);

        // For example, with same-id stickers ending at 3000000 and starting at 6000000, playhead
        // 4000000 and a 3000000 template: the gap is 3000000, so the duration stays 3000000. Since
        // 6000000 - 4000000 is not greater than that, the start becomes 3000000.
        if(nextClosestStart - currentTime > selectedDuration){
            selectedStart = currentTime < 80000 ? 0 : currentTime;
        }else {
            selectedStart = nextClosestStart - selectedDuration;
        }
        selectedModel.setStart(selectedStart);

        return true;

    }

    private void showNoSpaceToast(){
        ToastUtils.show(R.string.ly);
    }

    /**
     * Requires a selection with a model and sticker, and does nothing when already in edit mode.
     * An unsaved selection becomes pendingSticker before commitSticker adds it to stickerViews.
     * Player interaction is disabled and a showing caption panel is hidden.
     */
    private void enterEditMode(){
        if(editMode || selectedSticker == null || selectedSticker.getData() == null
                || selectedSticker.getSticker() == null){
            return;
        }

        if(!selectedSticker.getData().isSaved()){
            pendingSticker = selectedSticker;
        }

        commitSticker(selectedSticker);
        setPlaybackEnabled(false);

        editMode = true;

        EditPanel captionPanel = view.getCaptionPanel();

        if(captionPanel != null && captionPanel.isShowing()){
            captionPanel.hideView(false);
        }
    }

    public void setPlaybackEnabled(boolean enabled){
        view.setPlayerInteractive(enabled);
    }

    /**
     * Player interaction comes back first. A pending sticker with no entered text takes its smart
     * strings, is committed, and every same-id view not in normal state is normalised. Otherwise
     * the same normalisation runs for the selection's id.
     */
    private void exitEditMode(){
        editMode = false;
        setPlaybackEnabled(true);

        if(pendingSticker != null){
            ScreenComponentModel data = pendingSticker.getData();
            if(data != null && CollectionUtils.isEmpty(data.getContentList()) && !CollectionUtils.isEmpty(data.getSmartStrings())){

                pendingSticker.updateText(data.getSmartStrings());
            }

            commitSticker(pendingSticker);

            for(StickerView stickerView: stickerViews){
                if(isSameSticker(stickerView, pendingSticker)
                        && stickerView.getStatus() != StickerStates.StickerState.normal){
                    stickerView.exitToNormal(false);
                }
            }

            pendingSticker = null;
        }else if(selectedSticker != null){
            for(StickerView stickerView: stickerViews){
                if(isSameSticker(stickerView, selectedSticker)
                        && stickerView.getStatus() != StickerStates.StickerState.normal){
                    stickerView.exitToNormal(false);
                }
            }
        }

        // After the selection is cleared, the player seeks back to where text editing began, and
        // the snapshot is dropped so a later exit does not seek again.
        clearSelection();

        if(snapshot != null){
            seekTo(snapshot.indicatorTime);
        }
        snapshot = null;

        view.closeAllPanels();
    }

    /**
     * Each call builds a fresh list of cloned models, so later edits to the live views do not
     * change it. Every saved view is hidden while editing.
     */
    private void saveSnapshot(){
        snapshot = new EditSnapshot();
        snapshot.stickerModels = new ArrayList<>();

        for(StickerView stickerView: stickerViews){
            stickerView.hide();
            snapshot.stickerModels.add(stickerView.getData().clone());
        }

        snapshot.indicatorTime = currentTime;
    }

    /**
     * stickerViews is emptied and rebuilt from the cloned models through attachStickerView, with
     * the player paused. The snapshot is kept, so a later exitEditMode still seeks to its time.
     */
    public void restoreSnapshot(){
        if(snapshot != null && snapshot.stickerModels != null){
            stickerViews.clear();
            view.pausePlayer();

            for(ScreenComponentModel data: snapshot.stickerModels){
                if(data != null && data.getSticker() != null){
                    StickerView stickerView = StickerView.create(view, data);
                    if(stickerView != null){
                        attachStickerView(stickerView);
                    }
                }
            }

            seekTo(snapshot.indicatorTime);
        }
    }

    /**
     * An unsaved selection, one not in stickerViews, leaves the layout; a saved one is only
     * normalised. The preview view is always dropped.
     */
    public void clearSelection(){
        if(selectedSticker != null && !isStickerAttached(selectedSticker)){
            view.removeStickerView(selectedSticker);
            selectedSticker = null;
        }

        if(selectedSticker != null){
            selectedSticker.normal();
            selectedSticker = null;
        }

        removePreviewSticker();
    }

    /**
     * A null view or one without a model counts as not attached.
     */
    public boolean isStickerAttached(StickerView stickerView){
        return stickerView == null || stickerView.getData() == null ? false : stickerViews.contains(stickerView);
    }

    /**
     * Uses the visible set from the last refresh, so the answer can lag behind a seek until the
     * next progress callback.
     */
    public boolean hasVisibleSticker(Sticker sticker){
        if(sticker == null) return false;

        for(StickerView stickerView: visibleStickers){
            if(TextUtils.equals(sticker.id, stickerView.getSticker().id)){
                return true;
            }
        }

        return false;
    }

    /**
     * Activates only the first visible view with a matching id.
     */
    public void selectVisibleSticker(Sticker sticker){
        if(sticker == null) return;
        for(StickerView stickerView: visibleStickers){
            if(TextUtils.equals(sticker.id, stickerView.getSticker().id)){
                stickerView.activate();
                return;
            }
        }
    }

    /**
     * Returns the live models of saved views, not copies, so fitStickerDuration reads their
     * current timing.
     */
    public List<ScreenComponentModel> getStickersById(String id){
        List<ScreenComponentModel> models = new ArrayList<>();

        for(StickerView stickerView: stickerViews){
            if(stickerView != null && stickerView.getData() != null
                    && TextUtils.equals(stickerView.getData().getSticker().id, id)){

                models.add(stickerView.getData());
            }
        }

        return models;
    }

    public VideoPlayer getPlayer(){
        return  view.getPlayer();
    }

    /**
     * Pauses and reactivates a selection remembered by beginCaptionEdit. If the closed item has
     * items after it in the chain, those open next. For example, closing caption in [caption,
     * text, time] opens [text, time]. Otherwise the chain is cleared.
     */
    @Override
    public void onClosed(MenuItem originMode){
        pause();

        if(savedSticker != null){
            selectedSticker = savedSticker;
            selectedSticker.activate();
            savedSticker = null;
        }
        setJustPreview(false);
        boolean reentrant = false;

        if(originMode != null && !CollectionUtils.isEmpty(menuItems)){
            int index = -1;

            // show menu items that follow the origin menu item
            for(int i=0; i<menuItems.size(); ++i){
                if(originMode == menuItems.get(i)){
                    index = i;
                    break;
                }
            }

            if(index > -1 && index < menuItems.size() - 1){
                reentrant = true;
                showMenu(menuItems.subList(index+1, menuItems.size()));
            }else {
                menuItems.clear();
            }
        }

        // Edit mode ends only when the chain did not continue and the closed item was text, style
        // or time. After time, a one-off guide dialog is shown and recorded in GuidePrefs.
        if(!reentrant && DEFAULT_MENU_ITEMS.contains(originMode)){
            exitEditMode();

            if(originMode == MenuItem.time && !GuidePrefs.isKeyEditStickerShown()){
                DialogUtils.showDialog(view, ResourceUtils.getString(R.string.f4), 0,
                        null, R.string.f8);
                GuidePrefs.setKeyEditStickerShown();
            }
        }
    }

    /**
     * editingText separates text opened through the menu chain from direct edits. In the chain,
     * confirming continues the chain through onClosed and cancelling drops it. Direct edits only
     * commit and update the text.
     */
    public void onTextConfirmed(boolean confirmed, List<String> texts){
        if(editingText){

            if(savedSticker != null){
                // unset savedSticker to avoid selecting it in onClosed()
                savedSticker = null;
            }

            editingText = false;
            if(confirmed){
                // Clearing previewSticker first keeps removePreviewSticker from deleting the view
                // that has just become a real sticker.
                if(selectedSticker == previewSticker){
                    previewSticker = null;
                }

                commitSticker(selectedSticker);
                selectedSticker.updateText(texts);

                onClosed(MenuItem.text);

            }else {
                if(!CollectionUtils.isEmpty(menuItems)){
                    menuItems.clear();
                }

                if(shouldDeselect){
                    shouldDeselect = false;

                    if(selectedSticker != null){
                        view.removeStickerView(selectedSticker);
                    }
                }
            }

        }else {
            if(confirmed){
                if(selectedSticker == previewSticker){
                    previewSticker = null;
                }

                commitSticker(selectedSticker);
                selectedSticker.updateText(texts);
            }
        }
    }

    /**
     * Wraps one item in a single-element chain, so closing it never opens further items.
     */
    private void openMenuItem(final MenuItem item){
        showMenu(new ArrayList<MenuItem>() {
            {
                add(item);
            }
        });
    }

    /**
     * The flag reaches the visible stickers right away through the refresh.
     */
    public void setJustPreview(boolean justPreview) {
        this.justPreview = justPreview;
        refreshVisibleStickers();
    }

    /**
     * In edit mode, a showing panel whose item is not text, style or time is closed with
     * exitAndSave first. An empty list returns without replacing the stored chain.
     */
    private void showMenu(List<MenuItem> menuItems){
        EditPanel currentPanel = view.getCurrentPanel();

        if(editMode && currentPanel != null && currentPanel.isShowing() &&
                !DEFAULT_MENU_ITEMS.contains(ShotEditActivity.getMenuItemFor(currentPanel))){

            currentPanel.exitAndSave();
        }

        if(CollectionUtils.isEmpty(menuItems)){
            return;
        }

        // Text has no panel of its own, so the current panel stays as it is. Time and style enter
        // edit mode before their panel opens, which commits the selection.
        MenuItem menuItem = menuItems.get(0);
        if(menuItem != MenuItem.text){
            EditPanel panel = view.getPanelFor(menuItem);
            view.setCurrentPanel(panel);
        }

        if(menuItem == MenuItem.time || menuItem == MenuItem.style){
            enterEditMode();
        }

        switch (menuItem){
            case cut:
                view.showCutPanel();
                break;
            case caption:
                view.showCaptionPanel();
                break;
            case size:
                view.showSizePanel();
                break;
            case speed:
                view.showSpeedPanel();
                break;
            case loop:
                view.showLoopPanel();
                break;
            case voice:
                view.showVoicePanel();
                break;
            case text:
                // start edit text
                editingText = true;
                view.editStickerText(selectedSticker);
                break;
            case time:
                if(selectedSticker != null){
                    view.showTimeEditPanel(selectedSticker.getData());
                }else {
                    view.getTimeEditPanel().setVisibility(View.VISIBLE);
                }

                break;
            case style:
                view.showStyleEditPanel();
                break;
            case filter:
                view.showFilterPanel();
                break;
        }

        // Stored last, after the first item is shown, so onClosed searches the list that is
        // actually open.
        this.menuItems = menuItems;
    }

    /**
     * The list adapter passes each menu entry through here; data must be a MenuItem.
     */
    @Override
    public void bind(View itemView, int position, Object data){
        MenuItem menuItem = (MenuItem) data;
        onMenuItemSelected(itemView, position, menuItem);
    }

    /**
     * Every item opens as a single-item chain.
     */
    public void onMenuItemSelected(View itemView, int position, MenuItem menuItem){
        switch (menuItem){
            default:
                openMenuItem(menuItem);
                break;
        }
    }

    public void showConfirmDialog(DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener){

        // The caller supplies both button listeners; this only picks the message and button
        // labels.
        DialogUtils.showDialog(view, ResourceUtils.getString(R.string.kv), R.string.e,
                positiveListener, R.string.k0, negativeListener);
    }

    /**
     * The main clip and every wrapper get updateRatio(0) before the clip is replayed with the new
     * ratio and the container takes that ratio's value.
     */
    public void applyRatio(ShotRatio ratio){
        this.shotRatio = ratio;
        clip.updateRatio(0);
        for(ClipWrapper clipWrapper: clipWrappers){
            if(clipWrapper != null) clipWrapper.updateRatio(0);
        }

        view.playClipWithRatio(clip,true, 0);
        view.setContainerOriginRatio(ratio.getRatio());
    }

    /**
     * Reapplies the stored ratio, then the stored zoom transform, in that order, since applyRatio
     * replays the clip.
     */
    public void applyRatioWithZoom(){
        applyRatio(shotRatio);
        view.setPlayerTransform(mScale, centerPercentX, centerPercentY);
    }

    /**
     * Rotates the stored clips only; no view update is made here.
     */
    public void rotateClip(int angle){
        clip.rotate(angle);
        for(ClipWrapper clipWrapper: clipWrappers){
            if(clipWrapper != null) clipWrapper.rotate(angle);
        }
    }

    /**
     * A null bitmap gives a plain GlFilter, and any other bitmap gives a BitmapVideoFilter, which
     * the view then applies to playback.
     */
    public void applyFilter(String id, Bitmap bitmap){
        clip.updateFilter(id, bitmap);
        for(ClipWrapper clipWrapper: clipWrappers){
            if(clipWrapper != null) clipWrapper.updateFilter(id, bitmap);
        }

        GlFilter processor = bitmap == null ? new GlFilter() : new BitmapVideoFilter(bitmap);
        view.setFilter(processor);
    }

    public void resetZoom(){
        mScale = 1.0f;
        centerPercentX = 0.0f;
        centerPercentY = 0.0f;

        view.applyPlayerTransform(mScale, centerPercentX, centerPercentY);
    }

    public void setScalable(boolean scalable){
        view.setScalable(scalable);
    }

    /**
     * The clip and wrappers store the argument, but the player receives the session's target
     * volume.
     */
    public void setVolume(float volume){
        clip.updateVolume(volume);
        for(ClipWrapper clipWrapper: clipWrappers){
            if(clipWrapper != null) clipWrapper.updateVolume(volume);
        }
        view.updateVolume(EditSession.getInstance().getTargetVolume());
    }

    public float getVolume() {
        return clip.getOriginalVolume();
    }

    public long getMaxDuration(){
        return shot.getMaxDuration();
    }

    public String getFilterId(){
        return clip.getFilterId();
    }

    /**
     * Also becomes the session's current ratio, which ensureShotRatio uses for shots without their
     * own.
     */
    public void saveShotRatio(ShotRatio shotRatio){
        this.shotRatio = shotRatio;
        EditSession.getInstance().setCurrentShotRatio(shotRatio);
    }

    public void setOnPlayerClickListener(CustomPlayerView.PlayerBindListener listener){
        view.setOnPlayerClickListener(listener);
    }

    public void onVideoReady(){
        view.releasePlayer();
    }

    /**
     * Only stored; the transform is applied through applyRatioWithZoom or resetZoom and saved by
     * saveShot.
     */
    public void setScale(float scale){
        this.mScale = scale;
    }

    public void setCenterPercent(float x, float y){
        this.centerPercentX = x;
        this.centerPercentY = y;
    }

    public float getZoom(){
        return view.getZoom();
    }

    public PointF2 getCenterPoint(){
        return view.getCenterPoint();
    }

    public float getScale(){
        return mScale;
    }

    public float getCenterX(){
        return centerPercentX;
    }

    public float getCenterY(){
        return centerPercentY;
    }

    public ShotRatio getShotRatio(){
        return shotRatio;
    }

    /**
     * Requires at least one internal clip; only the first is measured.
     */
    public float getPreviewAspectRatio(){
        return VideoAspectUtils.getAspectRatio(clip.getInternalClipList().get(0));
    }

    /**
     * The shot is saved with a fresh thumbnail and the draft persisted before the shared filter
     * processor is released and cleared, then the screen closes with RESULT_OK.
     */
    public void finish(){
        saveShot(true);
        DraftManager.getInstance().saveDraft();

        if(FilterItemProvider.filterProcessor != null){
            FilterItemProvider.filterProcessor.release();
            FilterItemProvider.filterProcessor = null;
        }
        view.setResult(Activity.RESULT_OK);
        view.finish();
    }

    /**
     * The thumbnail is captured before saveStickerModels hides the sticker views. Clip, zoom and
     * ratio are then written onto the shot.
     */
    public void saveShot(boolean captureThumbnail){
        if(captureThumbnail){
            captureThumbnail();
        }

        saveStickerModels();

        shot.setClip(clip);
        shot.setScale(mScale);
        shot.setShotRatio(shotRatio);
        shot.setCenterPercentX(centerPercentX);
        shot.setCenterPercentY(centerPercentY);
    }

    /**
     * The thumbnail side is a third of the screen width after two of each margin dimension. For
     * example, a 1080 screen with margins 30 and 15 gives (1080 - 60 - 30) / 3 = 330.
     */
    private void captureThumbnail(){
        final int width = (int) ((DeviceInfo.getScreenWidth()
                - ResourceUtils.getDimensionPixelSize(R.dimen.ts) * 2
                - ResourceUtils.getDimensionPixelSize(R.dimen.s_) * 2) * 1.0f / 3 );

        View container = view.getCatchView();
        View shotView = container.findViewById(R.id.f3);
        View textureView = ((ViewGroup)container.findViewById(R.id.f5)).getChildAt(0);

        // The texture is copied into a bitmap of its own measured size; if the child is not a
        // TextureView, the blank bitmap is cropped instead.
        Bitmap screenBitmap = Bitmap.createBitmap(textureView.getMeasuredWidth(), textureView.getMeasuredHeight(), Bitmap.Config.ARGB_4444);

        if(textureView instanceof TextureView){
            screenBitmap = ((TextureView) textureView).getBitmap(screenBitmap);
        }


        if(screenBitmap != null){

            // A non-positive scale is reset to 1 on the field itself, so saveShot then stores 1.
            if(mScale <= 0){
                mScale = 1.0f;
            }
            // The centre of the texture is cropped to the shot view's size divided by the zoom.
            // For example, a 1080x1080 texture, a 1080x608 shot view and scale 2 give a 540x304
            // crop at (270, 388).
            int croppedWidth =  (int)(shotView.getMeasuredWidth() / mScale);
            int croppedHeight = (int)(shotView.getMeasuredHeight() / mScale);
            int x0 = (textureView.getMeasuredWidth() - croppedWidth) / 2;
            int y0 = (textureView.getMeasuredHeight() - croppedHeight) / 2;
            if(x0 < 0) x0 = 0;
            if(y0 < 0) y0 = 0;

            // The crop is copied as a mutable ARGB_8888 bitmap so the shot view can be drawn over
            // it with a Canvas.
            Bitmap croppedBitmap = Bitmap.createBitmap(screenBitmap, x0, y0, croppedWidth, croppedHeight)
                    .copy(Bitmap.Config.ARGB_8888, true);
            Canvas thumbCanvas = new Canvas(croppedBitmap);
            shotView.draw(thumbCanvas);

            Bitmap thumb = ImageLoader.extractThumbnail(croppedBitmap, width, width);
            Matrix matrix = new Matrix();
            // Rotating by the negative preview angle undoes the preview rotation before the
            // thumbnail is stored on the shot's clip.
            matrix.postRotate(-clip.getPreviewRotateAngle());
            thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
            shot.getClip().setThumb(thumb);
        }
    }

    /**
     * The list is reused and refilled with the live models, not clones, and every saved view is
     * hidden; restoreStickers later rebuilds views from these models.
     */
    private void saveStickerModels(){
        if(savedModels == null){
            savedModels = new ArrayList<>();
        }

        savedModels.clear();
        for(StickerView stickerView: stickerViews){
            stickerView.hide();
            savedModels.add(stickerView.getData());
        }
    }
}
