/*
 * Lets the user set playback volume with a seek bar and sends every drag straight to the
 * presenter, so the change is heard at once. onShow captures the presenter's current volume,
 * clears the change flag and positions the bar. Drags set the flag that hasUnsavedChanges reports,
 * and onDiscard writes the captured volume back.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;

public class VoicePanel extends EditPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set only for touch-driven progress, so the setProgress call in onShow does not count as a
     * change.
     */
    private boolean userChanged;
    private float volume;
    private AppCompatSeekBar volumeSeekBar;

    public VoicePanel(Context context) {
        this(context, null);
    }

    public VoicePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.hd;
    }

    @Override
    public void init() {
        this.volumeSeekBar = (AppCompatSeekBar) this.contentView.findViewById(R.id.r8);
        this.mHandleBar.setTitle(R.string.lx);
        this.mHandleBar.setLeftBackImage(R.drawable.id);
        this.mHandleBar.setRightText(R.string.dl);
        this.mHandleBar.setLeftButtonClick(this);
        this.mHandleBar.setRightButtonClick(this);
        this.volumeSeekBar.setOnSeekBarChangeListener(this);
        // Progress is the volume times 100, so the volume goes up to 2.0
        this.volumeSeekBar.setMax(200);
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return this.userChanged;
    }

    @Override
    protected void onSave() {
    }

    @Override
    protected void onFinish() {
    }

    @Override
    protected void onDiscard() {
        // Restore the volume captured when the panel was shown
        this.presenter.setVolume(this.volume);
    }

    @Override
    protected void onShow() {
        this.userChanged = false;
        this.volume = this.presenter.getVolume();
        // For example, a volume of 0.75 becomes progress 75; a volume above 2.0 leaves the bar at
        // its maximum of 200.
        this.volumeSeekBar.setProgress((int) (this.volume * 100.0f));
    }

    @Override
    protected void onHide(boolean save) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.userChanged = true;
            // Progress 150 gives a volume of 1.5; the float division keeps the fraction.
            this.presenter.setVolume(progress * 1.0f / 100.0f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
