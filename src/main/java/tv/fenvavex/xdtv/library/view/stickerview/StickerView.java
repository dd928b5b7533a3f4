/*
 * Shows one animated PAG sticker inside a frame with a border and a resize handle, and keeps a
 * ScreenComponentModel in step with what is drawn. The static factories build the view, call
 * setData (which loads the PAG file and applies text overrides through refreshPag) and pick the
 * starting state. The text setters write into the model's content list, which ensureContentList
 * creates from the sticker's per-layer defaults on first use, and then they re-run refreshPag. One
 * touch listener on the frame and the handle turns quick taps into state changes reported to the
 * StateChangeListener, drags into moves, and handle drags into size and rotation changes. The
 * setX, setY and setRotation overrides write the center as a percent of the parent and the
 * rotation back into the model.
 */
package tv.fenvavex.xdtv.library.view.stickerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;


import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.libpag.PAGFile;
import org.libpag.PAGText;
import org.libpag.PAGView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.asset.FontRegistry;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.stickerview.StickerStates.StickerState;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;

public class StickerView extends FrameLayout {

    private ImageView resizeHandle;
    private BorderView borderView;
    private PAGView pagView;
    private PAGFile pagFile;
    /**
     * Raw screen position of the handle at the last down or move; each scaling step is measured
     * against it. It is -1 until the first handle touch.
     */
    private float handleDownX = -1, handleDownY = -1;
    /**
     * Previous raw handle position; the rotation step is the angle swept from here to the current
     * finger around the pivot.
     */
    private float handleLastX = -1, handleLastY = -1;
    /**
     * Sticker center, taken as getX/getY plus half the current size when the handle goes down.
     * Scaling and rotation are measured around it.
     */
    private double pivotX, pivotY;
    private int layoutWidth, layoutHeight;
    private ScreenComponentModel data;
    /**
     * Raw handle position from the latest move, copied into handleLastX/Y at the end of that move.
     */
    private float moveX = -1, moveY = -1;
    /**
     * Last raw finger position while the whole view is dragged; each move shifts the view by the
     * distance from here.
     */
    private float dragX = -1, dragY = -1;
    /**
     * Time of the last ACTION_DOWN; the 100 ms window after it decides whether a release counts as
     * a click.
     */
    private long touchDownTime;
    /**
     * Pixel padding that the release step removes from the height before it rebuilds the width
     * from the aspect ratio, then adds back. It is read once when the class loads.
     */
    private static final int borderPadding = ResourceUtils.getDimensionPixelSize(R.dimen.r_);
    private StickerState status;
    private StickerStates.StateChangeListener statusListener;
    /**
     * Stored by setActiveAfterInit; only -1 activates the sticker, and any other value leaves it
     * normal.
     */
    private int activeMode = -1;
    /**
     * Set and cleared by the attach and detach callbacks and returned by the overridden
     * isAttachedToWindow.
     */
    private boolean attached;
    /**
     * Preview mode hides the border and handle, turns off looping and, once the click window has
     * passed, swallows drags.
     */
    private boolean justPreview;
    /**
     * Both flags start true and are overwritten from the sticker config on each refreshPag.
     */
    private boolean resizable = true;
    private boolean draggable = true;
    /**
     * Lets a preview still change state when tapped, instead of being reset to normal.
     */
    private boolean previewSupportClick = false;
    /**
     * Only setControlsVisible updates this; setControlItemsHidden leaves it unchanged.
     */
    private boolean controlsShown = false;

    /**
     * Private so callers go through the factories, which set the data and the starting state.
     */
    private StickerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Builds an editable sticker that starts active: setData loads the PAG, then mode -1 starts
     * looping playback and shows the border and handle. No listener can be registered yet, so no
     * state callback fires.
     */
    public static StickerView create(Context context, ScreenComponentModel data) {
        StickerView stickerView = new StickerView(context);
        stickerView.setData(data);
        stickerView.setActiveAfterInit(-1);
        return stickerView;
    }

    /**
     * The preview flag is set before setData and activation, so activation keeps the controls
     * hidden and playback not looping, while the status still becomes active.
     */
    public static StickerView createPreview(Context context, ScreenComponentModel data,
                                            boolean justPreview) {
        StickerView stickerView = new StickerView(context);
        stickerView.setJustPreview(justPreview);
        stickerView.setData(data);
        stickerView.setActiveAfterInit(-1);
        return stickerView;
    }

    /**
     * Mode 0 leaves the status normal, so the first tap goes through onClick; with
     * previewSupportClick true that tap activates the sticker.
     */
    public static StickerView createClickablePreview(Context context, ScreenComponentModel data,
                                                     boolean justPreview, boolean previewSupportClick) {
        StickerView stickerView = new StickerView(context);
        stickerView.setJustPreview(justPreview);
        stickerView.setPreviewSupportClick(previewSupportClick);
        stickerView.setData(data);
        stickerView.setActiveAfterInit(0);
        return stickerView;
    }

    /**
     * Here the mode is applied before setData, so with -1 activation runs while data is still
     * null; setControlsVisible then draws a dashed border. setData then loads the file and applies
     * the config.
     */
    public static StickerView createWithActiveMode(Context context, ScreenComponentModel data,
                                                   int activeMode) {
        StickerView stickerView = new StickerView(context);
        stickerView.setActiveAfterInit(activeMode);
        stickerView.setData(data);
        return stickerView;
    }

    private void init(Context context) {
        // The same listener goes on the frame and the handle; onTouch tells them apart by the view
        // it receives.
        View view = LayoutInflater.from(context).inflate(R.layout.hn, this, true);
        pagView = (PAGView) view.findViewById(R.id.z0);
        borderView = (BorderView) view.findViewById(R.id.yz);
        resizeHandle = (ImageView) view.findViewById(R.id.z1);
        setOnTouchListener(touchListener);
        resizeHandle.setOnTouchListener(touchListener);
    }

    public void applyRatio(ShotRatio ratio) {
        try {
            // Rebuilds the sticker for the new ratio from the asset found by the current sticker
            // id and type. pagFile is cleared so that refreshPag loads the new sticker's file.
            // When the asset file is missing, the error is printed and the model keeps its old
            // sticker.
            Sticker sticker = AssetStickerUtils.buildSticker(
                    AssetManager2.getInstance().findAssetModel(data.getSticker().id),
                    data.getSticker().type,
                    AssetStickerUtils.resolveRatio(ratio));
            data.setSticker(sticker);
            pagFile = null;
            refreshPag();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Sticker getSticker() {
        // Fails fast when no model has been set.
        if (data == null) {
            throw new IllegalStateException("ScreenComponentModel can't be null! ");
        }
        return data.getSticker();
    }

    /**
     * Creates the model's editable text list once, copying layer id, max width, color, font and
     * size from each non-null sticker text entry; texts are not copied, so refreshPag can later
     * fill them from smart strings. An existing list is never replaced, and with no sticker text
     * data the list stays null.
     */
    private void ensureContentList() {
        List<TextConfigCustomData> content = data.getContentList();
        Sticker sticker = data.getSticker();
        if (content == null && sticker != null && !CollectionUtils.isEmpty(sticker.textCustomDatas)) {
            List<TextConfigCustomData> temp = new ArrayList<>(sticker.textCustomDatas.size());
            for (TextCustomData textCustomData : sticker.textCustomDatas) {
                if (textCustomData != null) {
                    TextConfigCustomData customData = new TextConfigCustomData(textCustomData.layerID);
                    customData.maxWidth = textCustomData.maxWidth;
                    customData.color = textCustomData.color;
                    customData.fontId = textCustomData.fontId;
                    customData.size = textCustomData.size;
                    temp.add(customData);
                }
            }
            data.setContentList(temp);
        }
    }

    /**
     * Matches texts to layers by position and stops at the shorter list; null or empty strings
     * keep the layer's current text. For example, ["A", "", "C"] on two layers sets the first to
     * "A", leaves the second alone and drops "C". Nothing is redrawn when either list is empty.
     */
    public void updateText(List<String> datas) {
        ensureContentList();
        List<TextConfigCustomData> content = data.getContentList();
        if (!CollectionUtils.isEmpty(datas) && !CollectionUtils.isEmpty(content)) {
            for (int i = 0; i < datas.size() && i < content.size(); i++) {
                String text = datas.get(i);
                if (!TextUtils.isEmpty(text)) {
                    content.get(i).text = text;
                }
            }

            // Before attachment the redraw is posted to run after the view is attached.
            if (isAttachedToWindow()) {
                refreshPag();
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPag();
                    }
                });
            }
        }
    }

    /**
     * Returns the flag kept by this class instead of the framework's own state.
     */
    @Override
    public boolean isAttachedToWindow() {
        return attached;
    }

    /**
     * Gives every text layer the same color; the redraw runs even when there are no layers.
     */
    public void setTextColor(int color) {
        ensureContentList();
        List<TextConfigCustomData> content = data.getContentList();
        for (int i = 0; content != null && i < content.size(); i++) {
            content.get(i).color = color;
        }
        refreshPag();
    }

    /**
     * refreshPag skips a size of -1, so passing -1 here makes every layer use the file's own font
     * size again.
     */
    public void setTextSize(int size) {
        ensureContentList();
        List<TextConfigCustomData> content = data.getContentList();
        for (int i = 0; content != null && i < content.size(); i++) {
            content.get(i).size = size;
        }
        refreshPag();
    }

    /**
     * refreshPag ignores an empty or "0" font id, so those values leave the file's font in place.
     */
    public void setFontId(String fontId) {
        ensureContentList();
        List<TextConfigCustomData> content = data.getContentList();
        if (!CollectionUtils.isEmpty(content)) {
            for (int i = 0; i < content.size(); i++) {
                content.get(i).fontId = fontId;
            }
        }
        refreshPag();
    }

    /**
     * Only marks the model as not showing; the view's own visibility does not change here.
     */
    public void hide() {
        data.setShowing(false);
    }

    /**
     * Merges the text overrides into the PAG file, then re-applies rotation, config and the
     * current frame. The model's content list is used when it has entries; otherwise the sticker's
     * own text entries are used and edited directly.
     */
    public void refreshPag() {
        Sticker sticker = data.getSticker();

        TextCustomData[] textCustomList = null;

        if (!CollectionUtils.isEmpty(data.getContentList())) {
            textCustomList = data.getContentList().toArray(new TextCustomData[data.getContentList().size()]);
        } else {
            if (!CollectionUtils.isEmpty(sticker.textCustomDatas)) {
                textCustomList = sticker.textCustomDatas.toArray(
                        new TextCustomData[sticker.textCustomDatas.size()]);
            }
        }

        if (textCustomList != null) {
            // Smart strings fill only layers whose text is still null, in order. For layers [null,
            // "Hi", null] and smart strings ["a", "b"] the result is "a", "Hi", "b". Once filled,
            // those texts are no longer null, so later refreshes do not fill them again.
            List<String> smartStrings = data.getSmartStrings();
            if (!CollectionUtils.isEmpty(smartStrings)) {
                int smartTextIndex = 0;
                for (int i = 0; i < textCustomList.length; i++) {
                    TextCustomData textCustomData = textCustomList[i];
                    if (textCustomData != null && textCustomData.text == null) {
                        if (smartTextIndex < smartStrings.size()) {
                            textCustomData.text = smartStrings.get(smartTextIndex);
                            smartTextIndex++;
                        }
                    }
                }
            }
        }


        if (!TextUtils.isEmpty(sticker.localUrl)) {
            try {
                // The file is loaded once and reused until applyRatio clears it. Other calls only
                // change its text data, even if localUrl differs.
                if (pagFile == null) {
                    pagFile = PAGFile.Load(sticker.localUrl);
                }
                if (pagFile != null) {
                    if (textCustomList != null && textCustomList.length > 0) {
                        for (TextCustomData textCustomData : textCustomList) {
                            // The layer id is cast to an int index; an entry whose text data comes
                            // back null is skipped.
                            PAGText pagText = textCustomData == null ? null : pagFile.getTextData((int) textCustomData.layerID);
                            if (pagText != null) {
                                // The color is applied only when the entry marks it as set, so the
                                // file's fill color stays otherwise.
                                if (textCustomData.isColorSeted()) {
                                    pagText.fillColor = textCustomData.color;
                                }
                                if (!TextUtils.isEmpty(textCustomData.fontId)
                                        && !textCustomData.fontId.equals("0")) {
                                    DebugLog.debugTagged("textCustomData.fontId", textCustomData.fontId);
                                    // A font id unknown to the registry leaves the file's font
                                    // family as it was.
                                    if (FontRegistry.getInstance().getFontFamily(
                                            textCustomData.fontId) != null) {
                                        pagText.fontFamily = FontRegistry.getInstance()
                                                .getFontFamily(textCustomData.fontId);
                                    }
                                }
                                if (!TextUtils.isEmpty(textCustomData.text)) {
                                    pagText.text = textCustomData.text;
                                }
                                // -1 means keep the font size stored in the file.
                                if (textCustomData.size != -1) {
                                    pagText.fontSize = textCustomData.size;
                                }
                                pagFile.setTextData((int) textCustomData.layerID, pagText);
                            }
                        }
                    }
                    // The file is handed to the view even when there are no text overrides.
                    pagView.setFile(pagFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Goes through the overridden setRotation, which writes the same value back into the
        // model.
        setRotation(data.getRotation());
        // A config can only hide the handle here; a resizable config does not show it again, which
        // is left to the next activation or setControlsVisible(true).
        if (data.getSticker().config != null) {
            resizable = data.getSticker().config.isResizable();
            if (!resizable) {
                resizeHandle.setVisibility(GONE);
            }
            draggable = data.getSticker().config.isDraggable();
        }
        // Re-seeks to the current progress and flushes, so the text changes are drawn even when
        // playback is stopped.
        setProgress(pagView.getProgress());
    }

    public void setData(ScreenComponentModel data) {
        this.data = data;
        refreshPag();
    }

    /**
     * Passing false only clears the flag; it does not show the controls or restart looping.
     */
    public void setJustPreview(boolean justPreview) {
        this.justPreview = justPreview;
        if (justPreview) {
            setControlsVisible(false);
            resizeHandle.setVisibility(GONE);
            pagView.setLoop(false);
        }
    }

    public void setActiveAfterInit(int activeMode) {
        this.activeMode = activeMode;
        // -1 activates the sticker right away
        if (this.activeMode == -1) {
            activate();
        } else {
            // Values other than -1 just set the status, with no change to visibility or playback
            // and no callback.
            this.status = StickerState.normal;
        }
    }

    /**
     * Stopping also turns off looping, so a later play() without setPlaying(true) runs once.
     */
    public void setPlaying(boolean playing) {
        if (playing) {
            pagView.setLoop(true);
            pagView.play();
        } else {
            pagView.setLoop(false);
            pagView.stop();
        }
    }

    public boolean isJustPreview() {
        return justPreview;
    }

    public boolean isPreviewSupportClick() {
        return previewSupportClick;
    }

    public void setPreviewSupportClick(boolean previewSupportClick) {
        this.previewSupportClick = previewSupportClick;
    }

    /**
     * Always 0.
     */
    public static int getContentPadding() {
        return 0;
    }


    public ScreenComponentModel getData() {
        return data;
    }

    public void setOnStatusChangeListener(StickerStates.StateChangeListener statusListener) {
        this.statusListener = statusListener;
    }

    public long getDurationUs() {
        return pagView.duration();
    }


    /**
     * flush makes the view render the frame at this progress right away, even when it is not
     * playing.
     */
    public void setProgress(double progress) {
        pagView.setProgress(progress);
        pagView.flush();
    }

    public void activate() {
        enterActive(false);
    }

    /**
     * Plays in a loop unless in preview, shows the handle only when resizable, and sets the status
     * to active. The listener gets active as both the event and the current status; immediate is
     * true when a tap caused this and false from activate().
     */
    private void enterActive(boolean immediate) {
        if (pagView != null) {
            if (!justPreview) {
                pagView.setLoop(true);
                pagView.play();
            } else {
                pagView.setLoop(false);
            }
        }
        if (resizable) {
            resizeHandle.setVisibility(VISIBLE);
        } else {
            resizeHandle.setVisibility(GONE);
        }
        if (justPreview) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
        status = StickerState.active;
        if (statusListener != null) {
            statusListener.onStateChanged(this, StickerState.active, status, immediate);
        }
    }

    /**
     * Same playback and visibility changes as enterActive, but the status stays as it is and no
     * listener is called.
     */
    public void updatePlayback() {
        if (pagView != null) {
            if (!justPreview) {
                pagView.setLoop(true);
                pagView.play();
            } else {
                pagView.setLoop(false);
            }
        }
        if (resizable) {
            resizeHandle.setVisibility(VISIBLE);
        } else {
            resizeHandle.setVisibility(GONE);
        }
        if (justPreview) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
    }

    public void normal() {
        exitToNormal(true);
    }

    /**
     * With notify false the sticker goes back to normal silently. Playback stops, the controls
     * hide and any long-click listener is removed.
     */
    public void exitToNormal(boolean notify) {
        status = StickerState.normal;
        pagView.setLoop(false);
        pagView.stop();
        setControlsVisible(false);
        resizeHandle.setVisibility(GONE);
        setOnLongClickListener(null);
        if (notify && statusListener != null) {
            statusListener.onStateChanged(this, StickerState.normal, status, false);
        }
    }

    /**
     * Used when a preview without click support is tapped; it always notifies, with immediate set
     * to true.
     */
    private void resetToNormal() {
        status = StickerState.normal;
        pagView.setLoop(false);
        pagView.stop();
        setControlsVisible(false);
        resizeHandle.setVisibility(GONE);
        setOnLongClickListener(null);
        if (statusListener != null) {
            statusListener.onStateChanged(this, StickerState.normal, status, true);
        }
    }

    /**
     * The border is dashed while the model is unsaved, or when there is no model. Showing adds the
     * handle only for resizable stickers; hiding always removes it.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            controlsShown = true;
            borderView.setDashed(data == null ? true : !data.isSaved());
            borderView.setVisibility(VISIBLE);
            if (resizable) {
                resizeHandle.setVisibility(VISIBLE);
            }
        } else {
            controlsShown = false;
            borderView.setVisibility(GONE);
            resizeHandle.setVisibility(GONE);
        }
    }

    public void refreshBorder() {
        // Switches to a solid border whatever the saved state is.
        borderView.setDashed(false);
        borderView.invalidate();
    }

    public void enterEdit() {
        notifyEdit(false);
    }

    private void notifyEdit(boolean immediate) {
        // The status stays active; the listener receives edit as the event.
        status = StickerState.active;
        if (statusListener != null) {
            statusListener.onStateChanged(this, StickerState.edit, status, immediate);
        }
    }

    public StickerState getStatus() {
        return status;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recorded at the first non-empty layout pass; scaling down stops at half of these values.
        if (layoutWidth == 0 || layoutHeight == 0) {
            layoutWidth = getMeasuredWidth();
            layoutHeight = getMeasuredHeight();
        }
    }

    private void onClick() {
        // A preview without click support goes back to normal. Any other tap leaves preview mode
        // for good, so the controls can show from now on.
        if (isJustPreview() && !previewSupportClick) {
            resetToNormal();
            return;
        }
        setJustPreview(false);
        // A normal sticker becomes active, and a subtitle also reports edit at once; an active
        // sticker reports edit. Other states do nothing.
        switch (status) {
            case normal:
                enterActive(true);
                if (data.getSticker().type == Sticker.Type.subtitle) {
                    notifyEdit(true);
                }
                break;
            case active:
                notifyEdit(true);
                break;
        }
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A preview with no listener does not consume touches, so they reach the views
            // underneath.
            if (justPreview && statusListener == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // On down, the time and the anchor are recorded for whichever view was touched; a
                // handle down also fixes the pivot at the sticker center.
                touchDownTime = System.currentTimeMillis();
                if (v == StickerView.this) {
                    dragX = event.getRawX();
                    dragY = event.getRawY();
                } else if (v == resizeHandle) {
                    handleDownX = event.getRawX();
                    handleDownY = event.getRawY();
                    handleLastX = event.getRawX();
                    handleLastY = event.getRawY();
                    pivotX = StickerView.this.getX() + StickerView.this.getWidth() / 2.0f;
                    pivotY = StickerView.this.getY() + StickerView.this.getHeight() / 2.0f;
                }
            } else {
                // An up or cancel within 100 ms of down is a click, and moves inside that window
                // are ignored. For example, down at 0 ms and up at 80 ms calls onClick, while up
                // at 150 ms goes to the drag branch instead.
                if (System.currentTimeMillis() - touchDownTime < 100) {
                    if (event.getAction() == MotionEvent.ACTION_CANCEL
                            || event.getAction() == MotionEvent.ACTION_UP) {
                        onClick();
                    }
                } else if (justPreview || !draggable) {
                    return true;
                } else {
                    if (v == StickerView.this) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                StickerView.this.dragX = event.getRawX();
                                StickerView.this.dragY = event.getRawY();
                            }
                            break;
                            case MotionEvent.ACTION_MOVE: {
                                // Shifts the view by the distance moved since the last event;
                                // setX/setY clamp the center inside the parent and store it as a
                                // percent.
                                float offsetDragX = event.getRawX() - StickerView.this.dragX;
                                float offsetDragY = event.getRawY() - StickerView.this.dragY;
                                StickerView.this.setX(offsetDragX + StickerView.this.getX());
                                StickerView.this.setY(offsetDragY + StickerView.this.getY());
                                StickerView.this.dragX = event.getRawX();
                                StickerView.this.dragY = event.getRawY();
                            }
                            break;
                        }
                    } else if (v == resizeHandle) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                handleDownX = event.getRawX();
                                handleDownY = event.getRawY();
                                handleLastX = event.getRawX();
                                handleLastY = event.getRawY();
                                pivotX = StickerView.this.getX() + StickerView.this.getWidth() / 2.0f;
                                pivotY = StickerView.this.getY() + StickerView.this.getHeight() / 2.0f;
                            }
                            break;
                            case MotionEvent.ACTION_MOVE: {
                                moveX = event.getRawX();
                                moveY = event.getRawY();
                                // Absolute angle in degrees between the handle's movement and the
                                // line from the pivot to the handle. Scaling needs it within 25
                                // degrees of 0 (outward) or 180 (inward), so sideways motion only
                                // rotates.
                                double angle = Math
                                        .abs(Math.atan2(event.getRawY() - handleDownY, event.getRawX() - handleDownX)
                                                - Math.atan2(handleDownY - pivotY, handleDownX - pivotX))
                                        * 180 / Math.PI;
                                double lastDistanceToCenter = distance(pivotX, pivotY, handleDownX,
                                        handleDownY);
                                double currentDistanceToCenter = distance(pivotX, pivotY, event.getRawX(),
                                        event.getRawY());
                                // enlarge view
                                if (currentDistanceToCenter > lastDistanceToCenter
                                        && (angle < 25 || Math.abs(angle - 180) < 25)) {
                                    // The step is the larger of the x and y offsets, clamped to
                                    // 2..5 px: offset 12 gives 5, offset 1 gives 2. Height changes
                                    // by the step and width by step times aspect ratio, truncated
                                    // by the int compound assignment. With step 5 and ratio 1.5,
                                    // width 100 becomes 107.
                                    double offset = Math.round(
                                            Math.max(Math.abs(event.getRawX() - handleDownX),
                                                    Math.abs(event.getRawY() - handleDownY)));
                                    int gap = (int) offset;
                                    if (gap < 2) {
                                        gap = 2;
                                    }
                                    if (gap > 5) {
                                        gap = 5;
                                    }
                                    DebugLog.debugTagged("scale", "offset: " + offset + "; gap: " + gap);
                                    getLayoutParams().width += gap * data.getSticker().aspectRatio;
                                    getLayoutParams().height += gap;
                                    onScaleChanged(true);
                                }
                                // scale down
                                else if (currentDistanceToCenter < lastDistanceToCenter
                                        && (angle < 25 || Math.abs(angle - 180) < 25)
                                        && getLayoutParams().width > layoutWidth / 2
                                        && getLayoutParams().height > layoutHeight / 2) {
                                    // Shrinking is allowed only while both sides exceed half of
                                    // the first laid-out size.
                                    double offset = Math
                                            .round(Math.max(Math.abs(event.getRawX() - handleDownX),
                                                    Math.abs(event.getRawY() - handleDownY)));
                                    int gap = (int) offset;
                                    if (gap < 2) {
                                        gap = 2;
                                    }
                                    if (gap > 5) {
                                        gap = 5;
                                    }
                                    DebugLog.debugTagged("scale", "offset: " + offset + "; gap: " + gap);
                                    getLayoutParams().width -= gap * data.getSticker().aspectRatio;
                                    getLayoutParams().height -= gap;
                                    onScaleChanged(false);
                                }
                                // Rotation adds the angle swept around the pivot since the
                                // previous move. For example, a finger going from 10 to 25 degrees
                                // adds 15 degrees to the current rotation.
                                double lastAngle = Math
                                        .atan2(handleLastY - pivotY, handleLastX - pivotX)
                                        * 180 / Math.PI;
                                double currentAngle = Math
                                        .atan2(event.getRawY() - pivotY, event.getRawX() - pivotX)
                                        * 180 / Math.PI;
                                setRotation((float) (currentAngle - lastAngle) + getRotation());
                                // Both references move to the current finger, so the next move
                                // measures only the new change.
                                handleLastX = moveX;
                                handleLastY = moveY;
                                handleDownX = event.getRawX();
                                handleDownY = event.getRawY();
                                postInvalidate();
                                // The layout params were changed in place, so a layout pass is
                                // needed for the new size to show.
                                requestLayout();
                            }
                            break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP: {
                                // On release, the width is rebuilt from the height so the box
                                // keeps the sticker's ratio, and the model width is stored as a
                                // percent of the parent width. For example, height 110, padding 10
                                // and ratio 2 give width 210, which is 20 percent of a 1000 px
                                // parent.
                                int newHeight = getLayoutParams().height - borderPadding;
                                getLayoutParams().width = (int) (newHeight
                                        * data.getSticker().aspectRatio) + borderPadding;
                                float newWidth = newHeight * data.getSticker().aspectRatio;
                                float widthRatio = data.getSticker().aspectRatio * newHeight
                                        / ((View) getParent()).getMeasuredWidth();
                                getData().setWidth(widthRatio * 100.0f);
                            }
                            break;
                        }
                    }
                }
            }
            return true;
        }
    };

    // Hook for subclasses, called after the resize handle changed the size
    protected void onScaleChanged(boolean enlarged) {

    }

    @Override
    public void setX(float x) {
        if (data != null) {
            int parentWidth = ((View) getParent()).getMeasuredWidth();
            float percent = (getMeasuredWidth() / 2 + x) * 100.0f / parentWidth;
            if (percent < 0) {
                x = -getMeasuredWidth() / 2;
                percent = 0;
            }
            if (percent > 100) {
                x = ((View) getParent()).getMeasuredWidth() - getMeasuredWidth() / 2;
                percent = 100;
            }
            data.setCenterX(percent);
        }
        super.setX(x);
    }

    @Override
    public void setY(float y) {
        if (data != null) {
            int parentHeight = ((View) getParent()).getMeasuredHeight();
            float percent = (getMeasuredHeight() / 2 + y) * 100.0f / parentHeight;
            if (percent < 0) {
                y = -getMeasuredHeight() / 2;
                percent = 0;
            }
            if (percent > 100) {
                y = ((View) getParent()).getMeasuredHeight() - getMeasuredHeight() / 2;
                percent = 100;
            }
            data.setCenterY(percent);
        }
        super.setY(y);
    }

    private double distance(double x1, double y1, double x2, double y2) {
        // Straight-line distance between two points.
        return Math.sqrt(Math.pow(y2 - y1, 2) + Math.pow(x2 - x1, 2));
    }

    /**
     * INVISIBLE keeps the controls' layout space. Showing again leaves the handle hidden on
     * non-resizable stickers, and controlsShown is not touched.
     */
    public void setControlItemsHidden(boolean hidden) {
        if (hidden) {
            borderView.setVisibility(INVISIBLE);
            resizeHandle.setVisibility(INVISIBLE);
        } else {
            borderView.setVisibility(VISIBLE);
            if (resizable) {
                resizeHandle.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        if (data != null) {
            data.setRotation(rotation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (pagView != null) {
            pagView.stop();
        }
    }

    public boolean isControlsShown() {
        return controlsShown;
    }
}
