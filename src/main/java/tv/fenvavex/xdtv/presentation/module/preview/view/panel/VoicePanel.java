/*
 * Adjusts the original audio volume of the current shot's clip with a seek bar, while that clip is
 * previewed on its own. When shown, the panel pauses playback, hides the stickers and the activity
 * toolbar, remembers the player position, and loads only the clip's internal videos; when hidden,
 * it restores those and seeks back to the remembered position. User drags change the volume live.
 * hasChanges compares the current volume with the one captured on show, and that result decides
 * whether closing asks first.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

public class VoicePanel extends BasePanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private AppCompatSeekBar volumeSeekBar;
    private float initialVolume;
    private Shot shot;
    private ClipWrapper clipWrapper;
    private float currentVolume;
    private long playerPosition;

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

    protected int getContentLayoutRes() {
        return R.layout.hd;
    }

    public void init() {
        volumeSeekBar = (AppCompatSeekBar) contentView.findViewById(R.id.r8);
        mHandleBar.setTitle(R.string.lw);
        mHandleBar.setLeftBackImage(R.drawable.id);
        mHandleBar.setRightText(R.string.dl);
        mHandleBar.setLeftButtonClick(this);
        mHandleBar.setRightButtonClick(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        // A maximum of 200 gives a volume range of 0 to 2 after the division by 100 in
        // onProgressChanged.
        volumeSeekBar.setMax(200);
    }

    @Override
    protected boolean hasChanges() {
        return !FloatUtil.equals(initialVolume, currentVolume);
    }

    @Override
    protected void onDiscard() {

    }

    @Override
    protected void onFinish() {

    }

    @Override
    protected void onSave() {
        applyVolume(initialVolume);
    }

    /**
     * Without a current shot or clip, the panel closes at once and skips the setup below.
     */
    @Override
    protected void onShow() {
        previewController.pause();
        previewActivity.getPlayerView().setStickersVisible(false);
        previewActivity.setToolbarVisible(false);
        Shot currentShot = previewController.getCurrentShot();
        if (currentShot == null || currentShot.getClip() == null) {
            close();
            return;
        }
        shot = currentShot;
        clipWrapper = currentShot.getClip();
        // Saved so that onHide can return the main preview to the same position.
        playerPosition = previewActivity.getPlayerPosition();
        previewActivity.loadSources(clipWrapper.getInternalClipList().toArray(new VideoWrapper[clipWrapper.getInternalClipList().size()]),
                null, null, false);
        initialVolume = clipWrapper.getOriginalVolume();
        currentVolume = initialVolume;
        // The volume is scaled by 100 for the seek bar, e.g. 1.0 becomes progress 100 and 0.5
        // becomes 50; the int cast drops any fraction of a step.
        volumeSeekBar.setProgress((int) (initialVolume * 100));
    }

    @Override
    protected void onHide(boolean exitRequested) {
        previewController.pause();
        previewActivity.getPlayerView().setStickersVisible(true);
        previewActivity.setToolbarVisible(true);
        previewActivity.resetPlayer();
        previewController.seekToTime(playerPosition);
    }

    /**
     * 设置视频的音量
     * @param volume 0:静音, 1:原音量, 2:2倍音量
     */
    private void applyVolume(float volume) {
        clipWrapper.updateVolume(volume);
        // After the clip is updated, the player receives the edit session's target volume rather
        // than the value passed in.
        previewActivity.getPlayerView().setVideoVolume(EditSession.getInstance().getTargetVolume());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {//progress, 0~200
        // Only user drags change the volume; the setProgress call in onShow reports fromUser as
        // false and leaves currentVolume alone. Example: progress 150 gives 1.5.
        if (fromUser) {
            currentVolume = 1.0f * progress / 100;
            applyVolume(currentVolume);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
