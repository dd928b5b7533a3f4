/*
 * Holds a close button, a radio group and a time picker over a list of clips; its save, discard,
 * show and hide hooks do nothing and it never reports unsaved changes. Unlike the other panels,
 * its constructor does not call init, so init must run before setClips. Closing only hides the
 * view, and radio changes are ignored.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.timepicker.TimePicker;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

public class FocusPanel extends EditPanel implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private ImageButton closeButton;
    private RadioGroup checkGroup;
    private TextView mTvName;
    private TimePicker mTp;
    private List<ClipWrapper> clips;

    public FocusPanel(Context context) {
        this(context, null);
    }

    public FocusPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected int getContentLayoutRes() {
        return R.layout.h4;
    }

    @Override public void init() {
        // Views are looked up on the panel itself rather than on contentView.
        View view = this;
        closeButton = (ImageButton) view.findViewById(R.id.q8);
        mTvName = (TextView) view.findViewById(R.id.q9);
        checkGroup = (RadioGroup) view.findViewById(R.id.q4);
        mTp = (TimePicker) view.findViewById(R.id.q6);

        mTvName.setText(R.string.lk);
        closeButton.setOnClickListener(this);
        checkGroup.setOnCheckedChangeListener(this);
    }

    @Override protected boolean hasUnsavedChanges() {
        return false;
    }

    @Override protected void onSave() {

    }

    @Override protected void onFinish() {

    }

    @Override protected void onDiscard() {

    }

    @Override protected void onShow() {

    }

    @Override protected void onHide(boolean isCommit) {

    }

    /**
     * Requires init to have run first, because mTp is null until then; the picker is set to cover
     * the whole duration of the given clips.
     */
    public void setClips(List<ClipWrapper> clips) {
        this.clips = clips;
        mTp.setClipWrappers(clips);
        mTp.chooseWholeDuration();
    }

    @Override
    public void onClick(View v) {
        // Closing only sets the visibility to GONE; none of this panel's hooks are called here.
        setVisibility(GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
