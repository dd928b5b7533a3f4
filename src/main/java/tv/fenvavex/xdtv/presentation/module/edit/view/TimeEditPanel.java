/*
 * Runs a panel that sets the time span of sticker components on the video timeline through a
 * TimePicker, with an action row for text, style, time reset and delete. setComponents turns each
 * ScreenComponentModel into a TimeRangeData for the picker. splitClip cuts a clip into fixed-step
 * pieces for the picker's track. The picker calls back through onClipsChanged and onSeek: the
 * first sends the chosen start and duration to the presenter, and the second switches the controls
 * by playback state and, when paused, seeks the presenter. Action labels are string resources, and
 * ToolAction maps a clicked label back to an action. Discarding restores the presenter's snapshot,
 * and hiding removes the preview sticker.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.textlayout.LinearTextLayout;
import tv.fenvavex.xdtv.library.view.timepicker.TimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.library.view.timepicker.TimeRangeData;
import tv.fenvavex.xdtv.presentation.module.edit.ClipEditListener;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

public class TimeEditPanel extends EditPanel implements View.OnClickListener,
        LinearTextLayout.OnTextClickListener, ClipEditListener.ClipEditCallback {
    /**
     * Resolved once when the class loads; the labels are both the action-row text and the keys
     * ToolAction.parse matches against.
     */
    private static final String titleLabel = ResourceUtils.getString(R.string.lv);
    private static final String textLabel = ResourceUtils.getString(R.string.ki);
    private static final String styleLabel = ResourceUtils.getString(R.string.kj);
    private static final String timeLabel = ResourceUtils.getString(R.string.mq);
    private static final String deleteLabel = ResourceUtils.getString(R.string.dr);

    private TimePicker timePicker;
    private LinearTextLayout textLayout;
    private TextView tipView;
    private TextView actionButton;

    /**
     * Replaced only when setComponents receives a non-empty list.
     */
    private List<ScreenComponentModel> components;

    public TimeEditPanel(Context context) {
        super(context);
    }

    public TimeEditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeEditPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.hc;
    }

    @Override
    public void init() {
        timePicker = (TimePicker) contentView.findViewById(R.id.r7);
        timePicker.setLockable(false);
        textLayout = (LinearTextLayout) contentView.findViewById(R.id.mq);
        tipView = (TextView)contentView.findViewById(R.id.g_);
        actionButton = (TextView)contentView.findViewById(R.id.a0h);

        // This panel receives the picker's chosen-time callbacks.
        timePicker.setOnChosenTimeChangedListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected boolean hasUnsavedChanges() {
        // Reports unsaved changes every time, whatever was edited.
        return true;
    }

    @Override
    protected void onSave() {

    }

    @Override
    protected void onFinish() {

    }

    @Override
    protected void onDiscard() {
        // Discarding rolls the edit back to the presenter's snapshot, and is skipped when no
        // presenter is attached.
        if (null != presenter) {
            presenter.restoreSnapshot();
        }
    }

    @Override
    protected void onShow() {
        updateTitle();

        // Binds the picker to the presenter's player and moves it to the current playback time, so
        // a presenter must be attached before the panel is shown.
        timePicker.setPlayer(presenter.getPlayer());
        timePicker.seekToTime(presenter.getCurrentTime());
    }

    private void updateTitle() {
        mHandleBar.setTitle(titleLabel);
    }

    @Override
    protected void onHide(boolean force) {
        presenter.removePreviewSticker();
    }

    public void splitClip(ClipWrapper clip) {
        List<ClipWrapper> clips = new ArrayList<>();
        // Only the first internal video is used as a template for every piece. Its loop and speed
        // are set to 1 and their ranges cleared, so each piece plays once at normal speed.
        final VideoWrapper video = clip.getInternalClipList().get(0).clone();
        long timeStart = clip.getStart();
        long timeRange = clip.getPlayDuration();
        video.loop = 1;
        video.loopRange = null;
        video.speed = 1;
        video.speedRange = null;

        // The step is STEP_3 for clips longer than STEP_10, and STEP_1 otherwise. Integer division
        // counts whole steps. With step s and timeRange 4s + r, four pieces start at timeStart,
        // +s, +2s and +3s, each lasting s, and a fifth piece starts at timeStart + 4s and lasts r.
        long step = timeRange > TimePickerConstants.STEP_10 ? TimePickerConstants.STEP_3 : TimePickerConstants.STEP_1;
        int loop =  (int) (timeRange / step);
        for (int i = 0; i < loop; ++i) {
            ClipWrapper newClip = clip.clone();
            // Each piece gets a new list holding its own clone of the template video.
            newClip.setInternalClipList(new ArrayList<VideoWrapper>() {{
                add(video.clone());
            }});
            newClip.setStart(timeStart + step * i);
            newClip.setDuration(step);
            clips.add(newClip);
        }

        // The remainder piece is added only when TimeUtils.isCloseInTime does not treat the
        // leftover as zero. Its duration, timeRange - step * loop, equals rest.
        long rest = timeRange % step;
        if (!TimeUtils.isCloseInTime(rest, 0L)) {
            ClipWrapper newClip = clip.clone();
            newClip.setInternalClipList(new ArrayList<VideoWrapper>() {{
                add(video.clone());
            }});
            newClip.setStart(timeStart + step * loop);
            newClip.setDuration(timeRange - step * loop);
            clips.add(newClip);
        }

        // The pieces replace the clips shown on the picker.
        timePicker.setClipWrappers(clips);
    }

    public void setComponents(List<ScreenComponentModel> components) {
        // A null or empty list changes nothing, so the earlier components and ranges stay.
        if (!CollectionUtils.isEmpty(components)) {
            this.components = components;
            List<TimeRangeData> ranges = new ArrayList<>();
            for (ScreenComponentModel sticker : this.components) {
                TimeRangeData range = new TimeRangeData();
                range.start = sticker.getStart();
                range.duration = sticker.getDuration();
                // The tag carries the model itself. A range is fixed when the template says its
                // length cannot be set.
                range.tag = sticker;
                range.fixed = !sticker.getSticker().lengthCanSet;
                range.showTime = true;
                // Durations under HALF_STEP fall back to the template's duration, which is given
                // in seconds and converted to milliseconds.
                if (range.duration < TimePickerConstants.HALF_STEP) {
                    range.duration = TimeUtils.secondsToMillis(sticker.getSticker().duration);
                }
                ranges.add(range);
            }
            timePicker.setTimeRanges(ranges);

            // The chosen-item refresh is posted on the picker so it runs on a later pass after
            // setTimeRanges.
            timePicker.post(new Runnable() {
                @Override
                public void run() {
                    timePicker.updateChosenItem();
                }
            });
        }
    }

    /**
     * Text and style are optional, while time and delete always follow, in that order. For
     * example, (false, true) yields style, time, delete.
     */
    public void setTextOptions(boolean text, boolean style) {
        List<String> operations = new ArrayList<>();
        if (text) {
            operations.add(textLabel);
        }
        if (style) {
            operations.add(styleLabel);
        }

        operations.add(timeLabel);
        operations.add(deleteLabel);
        textLayout.setTextAndClick(operations);
        textLayout.setOnTextClickLisner(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.a0h: {
                // The action button starts a sticker edit on the presenter.
                presenter.beginStickerEdit();
            }
            break;
        }
    }

    private void resetTimePicker() {
        timePicker.chooseWholeDuration();
    }


    @Override
    public void onClipsChanged(List<ClipWrapper> clips, ClipWrapper current, boolean needUpdate) {
        onClipsUpdated(clips);

        // Timing goes to the presenter only while the panel is showing and the callback asks for
        // an update, using the picker's current chosen start and duration.
        if (showing && needUpdate) {
            presenter.updateStickerTiming(timePicker.getChosenStart(), timePicker.getChosenDuration());
        }
    }

    private void onClipsUpdated(List<ClipWrapper> clips) {

    }

    /**
     * Handles three states. Playing hides the tip and the action row and disables the action
     * button. Paused with a chosen item shows the action row and keeps the button disabled. Paused
     * with nothing chosen shows the tip and enables the button at full opacity. Each check avoids
     * repeating a setter whose state already matches.
     */
    private void updateControlVisibility(boolean playing) {
        if (playing) {
            if (tipView.getVisibility() != View.GONE)
                tipView.setVisibility(View.GONE);

            if (textLayout.getVisibility() != View.GONE)
                textLayout.setVisibility(View.GONE);

            if (actionButton.isClickable()) {
                actionButton.setClickable(false);
                // The reduced alpha is the disabled look, paired with setClickable(false); the two
                // are always set together.
                actionButton.setAlpha(0.24f);
            }
        } else {
            if (timePicker.hasChosenItem()) {
                if (textLayout.getVisibility() != View.VISIBLE)
                    textLayout.setVisibility(View.VISIBLE);

                if (actionButton.isClickable()) {
                    actionButton.setClickable(false);
                    actionButton.setAlpha(0.24f);
                }

                if (tipView.getVisibility() != View.GONE)
                    tipView.setVisibility(View.GONE);
            } else {
                if (tipView.getVisibility() != View.VISIBLE)
                    tipView.setVisibility(View.VISIBLE);

                if (textLayout.getVisibility() != View.GONE)
                    textLayout.setVisibility(View.GONE);

                if (!actionButton.isClickable()) {
                    actionButton.setClickable(true);
                    actionButton.setAlpha(1.0f);
                }
            }
        }
    }

    @Override
    public void onSeek(long time) {
        if (showing) {
            // A picker with no player counts as paused, so the controls switch to the paused state
            // and the presenter seeks.
            if (timePicker.getPlayer() != null && timePicker.getPlayer().isPlaying()) {
                updateControlVisibility(true);
            } else {
                updateControlVisibility(false);
                presenter.seekTo(time);
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {

    }

    @Override
    public void onTextClick(String action) {
        // Unknown labels parse as text, so an unmatched label opens text editing.
        ToolAction toolAction = ToolAction.parse(action);
        switch (toolAction) {
            case text: {
                presenter.editStickerText();
            }
            break;
            case style: {
                presenter.beginStyleEdit();
            }
            break;
            case time: {
                resetTimePicker();
            }
            break;
            case delete: {
                // The picker item is removed before the controls are refreshed, and the presenter
                // deletes the sticker last.
                timePicker.removeChosenItem();
                //make sure to update panel visibility
                updateControlVisibility(false);
                presenter.deleteSelectedSticker();
            }
            break;
        }
    }

    /**
     * Ties each action to the label it shows in the action row.
     */
    private enum ToolAction {
        text(textLabel),
        style(styleLabel),
        time(timeLabel),
        delete(deleteLabel);

        private String mName;
        ToolAction(String name) {
            this.mName = name;
        }

        /**
         * Scans in declaration order and returns the first action whose label equals the name, or
         * text when none does.
         */
        static ToolAction parse(String name) {
            ToolAction[] actions = values();
            for (ToolAction action : actions) {
                if (TextUtils.equals(action.mName, name))
                    return action;
            }

            return text;
        }
    }
}
