/*
 * Lets the user change the current shot's aspect ratio, zoom, centre and rotation directly in the
 * preview player. onShow switches the player into a scalable single-shot mode, resets the clip's
 * internal videos and records the starting values through setInitialValues. Ratio radios and
 * rotate buttons change the current values and reload the clip into the player. hasChanges and
 * onDiscard first read the live zoom and centre back from the player. onHide restores the player's
 * normal mode and seeks back to where it was when the panel opened.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import tv.fenvavex.videocore.model.PointF2;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;

public class SizePanel extends BasePanel
        implements RadioGroup.OnCheckedChangeListener {
    /**
     * Each setting is kept as an original and a current pair. The originals are fixed in
     * setInitialValues; the current values change through radios, rotation and captureViewState.
     */
    private ShotRatio originalRatio;
    private ShotRatio ratio;

    private float originalScale;
    private float scale;
    private float originalCenterX;
    private float centerX;
    private float originalCenterY;
    private float centerY;
    /**
     * Rotation counts quarter turns; rotateBy keeps it in the range 0 to 3.
     */
    private int originalRotation;
    private int rotation;

    private ClipWrapper clip;

    private Shot shot;

    private RadioGroup ratioGroup;
    private RadioButton squareRadio;
    private RadioButton verticalRadio;
    private RadioButton horizontalRadio;
    private View rotateLeftView;
    private View rotateRightView;

    /**
     * Player position at onShow; onHide seeks back to it.
     */
    private long startPosition = 0;

    /**
     * The other two constructors delegate here, so init runs in this constructor after the base
     * setup.
     */
    public SizePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public SizePanel(Context context) {
        this(context, null);
    }

    public SizePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override protected int getContentLayoutRes() {
        return R.layout.h9;
    }

    @Override public void init() {
        ratioGroup = (RadioGroup) contentView.findViewById(R.id.qd);
        squareRadio = (RadioButton) contentView.findViewById(R.id.qh);
        verticalRadio = (RadioButton) contentView.findViewById(R.id.qi);
        horizontalRadio = (RadioButton) contentView.findViewById(R.id.qe);

        rotateLeftView = contentView.findViewById(R.id.qf);
        rotateRightView = contentView.findViewById(R.id.qg);

        mHandleBar.setTitle(R.string.lo);

        ratioGroup.setOnCheckedChangeListener(this);
        rotateLeftView.setOnClickListener(this);
        rotateRightView.setOnClickListener(this);
    }

    /**
     * Stores each value as both original and current. The listener is detached while the radio is
     * checked, so this programmatic check does not reach onCheckedChanged, which would reload the
     * clips and reset the zoom. A ratio without a radio leaves the group unchanged.
     */
    public void setInitialValues(ShotRatio ratio, float scale, float centerX,
                                 float centerY, int rotation) {
        this.ratio = ratio;
        originalRatio = ratio;

        originalScale = scale;
        this.scale = scale;
        this.centerX = centerX;
        originalCenterX = centerX;
        this.centerY = centerY;
        originalCenterY = centerY;
        originalRotation = rotation;
        this.rotation = rotation;
        ratioGroup.setOnCheckedChangeListener(null);
        switch (ratio) {
            case square:
                squareRadio.setChecked(true);
                break;

            case vertical:
                verticalRadio.setChecked(true);
                break;

            case hor:
                horizontalRadio.setChecked(true);
                break;

            default:
                break;
        }

        ratioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Puts the player into a scalable preview of the current shot and closes at once if there is
     * no shot or clip. The starting rotation comes from the first internal video, so the clip's
     * internal list must be non-empty.
     */
    @Override protected void onShow() {
        previewActivity.getPlayerView().setEnabled(false);
        previewActivity.setToolbarVisible(false);
        previewController.setJustPreview(true);
        previewActivity.setScalable(true);

        Shot currentShot = previewController.getCurrentShot();
        if (currentShot == null || currentShot.getClip() == null) {
            close();
            return;
        }

        startPosition = previewActivity.getPlayerPosition();

        shot = currentShot;
        clip = currentShot.getClip();

        if (clip != null) {
            if (clip.getInternalClipList() != null) {
                // 默认为原始尺寸
                for (VideoWrapper video : clip.getInternalClipList()) {
                    video.scale = 1.0f;
                    video.originOffset = new PointF2(0.f, 0.f);
                }
            }
        }

        setInitialValues(shot.getShotRatio(), shot.getScale(),
                shot.getCenterPercentX(), shot.getCenterPercentY(),
                clip.getInternalClipList().get(0).rotation);

        refreshPreview();
    }

    /**
     * Undoes each player and controller change made in onShow, then returns to the starting
     * position.
     */
    @Override protected void onHide(boolean animated) {
        previewActivity.getPlayerView().setEnabled(true);
        previewActivity.setToolbarVisible(true);
        previewController.setJustPreview(false);
        previewActivity.setScalable(false);
        previewController.seekTo(startPosition);
    }

    /**
     * Puts back the original ratio and rotation. applyRotation also writes the player's current
     * zoom and centre into the shot.
     */
    @Override public void onSave() {
        if (previewController != null) {
            previewController.setShotRatio(originalRatio);
            refreshPreview();
            applyRotation(originalRotation);
        }
    }

    /**
     * Reads the live zoom and centre from the player before comparing, because they change through
     * gestures without updating the fields. Floats are compared with FloatUtil.equals rather than
     * ==.
     */
    @Override public boolean hasChanges() {
        if (previewController != null) {
            captureViewState();
            return originalRatio != ratio
                    || !FloatUtil.equals(originalScale, scale)
                    || !FloatUtil.equals(originalCenterX, centerX)
                    || !FloatUtil.equals(originalCenterY, centerY)
                    || originalRotation != rotation;
        }
        return false;
    }

    /**
     * When the ratio changed and the session has more than one shot, a confirmation dialog runs
     * first and its positive button discards and closes. With one shot, or with the ratio
     * unchanged, it closes at once.
     */
    @Override protected void onDiscardClicked() {
        exitRequested = true;

        captureViewState();
        if (originalRatio != ratio && !CollectionUtils.isEmpty(
                EditSession.getInstance().getShotList())
                && EditSession.getInstance().getShotList().size() > 1) {
            DialogUtils.showDialog((Activity) getContext(),
                    ResourceUtils.getString(R.string.m1),
                    R.string.dl,
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog,
                                                      int which) {
                            discardAndClose();
                        }
                    }, R.string.c0);
        } else {
            discardAndClose();
        }
    }

    /**
     * Writes the live zoom, centre and chosen ratio into the shot and the controller.
     */
    @Override public void onDiscard() {
        if (previewController != null) {
            captureViewState();
            shot.setScale(scale);
            shot.setCenterPercentX(centerX);
            shot.setCenterPercentY(centerY);
            shot.setShotRatio(ratio);
            previewController.setShotRatio(ratio);
            if (originalRatio != ratio) {
            }
        }
    }

    @Override public void onFinish() {
        resetZoomAndCenter();
    }

    /**
     * Pulls the current zoom and centre point from the player view into the current fields.
     */
    private void captureViewState() {
        scale = previewActivity.getPlayerView().getZoom();
        PointF2 center = previewActivity.getPlayerView().getCenterPoint();
        centerX = center.x;
        centerY = center.y;
    }

    @Override public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.qf:
                rotateBy(true);
                break;

            case R.id.qg:
                rotateBy(false);
                break;
        }
    }

    /**
     * Left adds one quarter turn and right subtracts one, and the double modulo keeps the result
     * non-negative. For example, 0 turned right gives (0-1)%4 = -1, then (-1+4)%4 = 3; 3 turned
     * left gives 4%4 = 0.
     */
    private void rotateBy(boolean left) {
        int delta = left ? 1 : -1;
        rotation = ((rotation + delta) % 4 + 4) % 4;
        applyRotation(rotation);
    }

    /**
     * After rotating the clip, the player's zoom and centre are saved into the shot before
     * reloading, because refreshPreview reapplies the scale and centre fields that
     * captureViewState just filled.
     */
    private void applyRotation(int rotation) {
        clip.rotate(rotation);
        captureViewState();
        shot.setScale(scale);
        shot.setCenterPercentX(centerX);
        shot.setCenterPercentY(centerY);
        refreshPreview();
    }

    /**
     * Clips must be loaded first; otherwise the zoom would be applied to the content that is about
     * to be replaced.
     */
    private void refreshPreview() {
        loadClips();
        applyZoomAndCenter(scale, centerX, centerY);
    }

    /**
     * Fetches the clip again if it is missing, and closes with a toast if none exists. The clip's
     * internal videos are then loaded into the player, and the container is set to the current
     * ratio.
     */
    private void loadClips() {
        if (clip == null) {
            Shot shot = previewController.getCurrentShot();
            if (shot == null || shot.getClip() == null) {
                close();
                ToastUtils.show(R.string.m0);
                return;
            }

            clip = shot.getClip();
        }
        clip.updateRatio(0.f);
        previewActivity.getPlayerView()
                .loadAtWithFlag(clip.getInternalClipList().toArray(
                        new VideoWrapper[clip.getInternalClipList().size()]),
                        null, false, 0, true);

        previewActivity.getPlayerView().setContainerOriginRatio(ratio.getRatio());
    }

    private void applyZoomAndCenter(float zoom, float centerXPercentage,
                                    float centerYPercentage) {
        previewActivity.getPlayerView()
                .zoomAt(centerXPercentage, centerYPercentage, zoom);
    }

    /**
     * An unknown id leaves the ratio as it was, but the clips are still reloaded and the zoom is
     * reset.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.qh:
                ratio = ShotRatio.square;
                break;

            case R.id.qi:
                ratio = ShotRatio.vertical;
                break;

            case R.id.qe:
                ratio = ShotRatio.hor;
                break;
        }

        onRatioChanged();
    }

    private void onRatioChanged() {
        if (previewController != null) {
            loadClips();
            resetZoomAndCenter();
        }
    }

    /**
     * Sets scale 1 with centre 0,0 and applies it to the player, dropping any user zoom.
     */
    private void resetZoomAndCenter() {
        scale = 1.0f;
        centerX = 0.0f;
        centerY = 0.0f;
        applyZoomAndCenter(scale, centerX, centerY);
    }
}
