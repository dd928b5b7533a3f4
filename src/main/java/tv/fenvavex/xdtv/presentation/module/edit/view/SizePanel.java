/*
 * Edit panel that lets the user pick a shot ratio (square, vertical or hor) and turn the clip in
 * quarter steps, applying each change to the presenter at once. setData records a snapshot of
 * ratio, scale, center and rotation that discard restores and hasUnsavedChanges compares against.
 * Before each comparison, save or rotation, syncFromEditor reads scale and center back from the
 * presenter, which holds the live values while scaling is enabled. Saving reapplies the current
 * values and persists the ratio only when it changed.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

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
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;

public class SizePanel extends EditPanel implements RadioGroup.OnCheckedChangeListener {

  private RadioGroup ratioGroup;

  private RadioButton squareRadio;
  private RadioButton verticalRadio;
  private RadioButton horRadio;

  private View rotateNextButton;
  private View rotatePrevButton;

  private ShotRatio initialRatio;
  private ShotRatio ratio;

  private int currentRotation;
  private int initialRotation;
  /**
   * The initial values are the snapshot from setData and the others track the current state; x and
   * y are the center passed to setCenterPercent.
   */
  private float initialX, initialY, currentX, currentY, initialScale, scale;

  public SizePanel(Context context) {
    this(context, null);
  }

  public SizePanel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SizePanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override protected int getContentLayoutRes() {
    return R.layout.h9;
  }

  @Override public void init() {
    ratioGroup = (RadioGroup) contentView.findViewById(R.id.qd);
    squareRadio = (RadioButton) contentView.findViewById(R.id.qh);
    verticalRadio = (RadioButton) contentView.findViewById(R.id.qi);
    horRadio = (RadioButton) contentView.findViewById(R.id.qe);

    rotateNextButton = contentView.findViewById(R.id.qf);
    rotatePrevButton = contentView.findViewById(R.id.qg);

    mHandleBar.setTitle(R.string.lo);

    ratioGroup.setOnCheckedChangeListener(this);
    rotateNextButton.setOnClickListener(this);
    rotatePrevButton.setOnClickListener(this);
  }

  public void setData(ShotRatio ratio, float scale, float translateX, float translateY, int rotation) {
    this.ratio = initialRatio = ratio;
    this.initialScale = this.scale = scale;
    this.initialX = this.currentX = translateX;
    this.initialY = this.currentY = translateY;
    this.initialRotation = currentRotation = rotation;

    // The listener is removed while the matching radio button is checked, so loading data does not
    // run onCheckedChanged, which would reset the zoom.
    ratioGroup.setOnCheckedChangeListener(null);

    switch (ratio) {
      case square:
        squareRadio.setChecked(true);
        break;
      case vertical:
        verticalRadio.setChecked(true);
        break;
      case hor:
        horRadio.setChecked(true);
        break;
    }
    ratioGroup.setOnCheckedChangeListener(this);
  }

  @Override protected void onShow() {
    // Playback is paused and scaling enabled only while the panel is shown; onHide reverses both.
    presenter.setPlaybackEnabled(false);
    presenter.setScalable(true);
  }

  @Override protected void onHide(boolean animated) {
    presenter.setPlaybackEnabled(true);
    presenter.setScalable(false);
  }

  /**
   * Pushes back the snapshot ratio, rotation, scale and translation.
   */
  @Override public void onDiscard() {
    if (presenter != null) {
      presenter.applyRatio(initialRatio);
      presenter.applyRatioWithZoom();

      presenter.rotateClip(initialRotation);
      presenter.setScale(initialScale);
      presenter.setCenterPercent(initialX, initialY);
      presenter.applyRatioWithZoom();
    }
  }

  @Override public boolean hasUnsavedChanges() {
    if (presenter != null) {
      syncFromEditor();
      // Floats are compared through FloatUtil.equals, and any one differing field counts as a
      // change.
      return initialRatio != ratio
          || !FloatUtil.equals(initialScale, scale)
          || !FloatUtil.equals(initialX, currentX)
          || !FloatUtil.equals(initialY, currentY)
          || initialRotation != currentRotation;

    }
    return false;
  }

  @Override protected void onRightButtonClicked() {
    dismissRequested = true;
    syncFromEditor();
    // A ratio change while the session holds more than one shot asks for confirmation first, and
    // exitAndSave then runs only from the dialog's positive button; otherwise it runs at once.
    if (initialRatio != ratio && !CollectionUtils.isEmpty(EditSession.getInstance().getShotList())
        && EditSession.getInstance().getShotList().size() > 1) {
      DialogUtils.showDialog((Activity) getContext(), ResourceUtils.getString(R.string.m1), R.string.dl
          , new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          exitAndSave();
        }
      }, R.string.c0);
    }else {
      exitAndSave();
    }

  }

  @Override public void onSave() {
    if (this.presenter != null) {
      syncFromEditor();
      presenter.applyRatio(ratio);
      presenter.setScale(this.scale);
      presenter.setCenterPercent(this.currentX, this.currentY);
      presenter.applyRatioWithZoom();
      // The ratio is stored through saveShotRatio only when it differs from the snapshot, while
      // the transform values are applied every time.
      if (this.initialRatio != ratio) {
        presenter.saveShotRatio(ratio);
      }
    }
  }

  private void syncFromEditor() {
    // Pulls scale and center from the presenter, the source of those values while the panel is
    // open.
    this.scale = presenter.getScale();
    PointF2 focusPoint = presenter.getCenterPoint();
    this.currentX = focusPoint.x;
    this.currentY = focusPoint.y;
  }

  @Override public void onFinish() {

  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.qf:
        rotate(true);
        break;
      case R.id.qg:
        rotate(false);
        break;
    }
  }

  private void rotate(boolean clockwise) {
    int step = clockwise ? 1 : -1;
    // Java % keeps the sign, so 4 is added before the second % to keep the value from 0 to 3:
    // 3 + 1 wraps to 0 and 0 - 1 wraps to 3.
    currentRotation = ((currentRotation + step) % 4 + 4) % 4;

    applyRotation(currentRotation);
  }

  private void applyRotation(int rotation) {
    // Rotation is applied first, then scale and center are read back and pushed again before
    // applyRatioWithZoom, so the zoom is redone from the post-rotation values.
    presenter.rotateClip(rotation);
    syncFromEditor();

    presenter.setScale(this.scale);
    presenter.setCenterPercent(this.currentX, this.currentY);
    presenter.applyRatioWithZoom();
  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    // An id outside the three buttons leaves ratio unchanged but still resets the transform
    // through applyRatio.
    switch (checkedId) {
      case R.id.qe:
        this.ratio = ShotRatio.hor;
        break;
      case R.id.qh:
        this.ratio = ShotRatio.square;
        break;
      case R.id.qi:
        this.ratio = ShotRatio.vertical;
        break;
    }

    applyRatio();
  }

  private void applyRatio() {
    if (presenter != null) {
      // Switching ratio discards zoom and pan: scale returns to 1, the center to 0,0, and the
      // presenter's zoom is reset before the new ratio is applied.
      resetTransform();
      presenter.applyRatio(ratio);
    }
  }

  private void resetTransform() {
    scale = 1.0f;
    currentX = 0;
    currentY = 0;

    presenter.resetZoom();
  }
}
