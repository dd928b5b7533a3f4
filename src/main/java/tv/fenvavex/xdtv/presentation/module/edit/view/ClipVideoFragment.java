/*
 * Shows the clipping controls for one video inside ClipActivity: the time picker, a radio menu of
 * preset lengths, and jump-mode controls. Its ClipVideoPresenter listens to every control and to
 * picker changes. The presenter calls back into the fragment to update the timeout text, the mode,
 * the checked length and the picker. Setup happens in onActivityCreated through the host activity,
 * which configures the shared player against this fragment's picker. Hiding or showing the
 * fragment moves the shared player between fragments.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;
import java.util.Map;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.timepicker.JumpSupportTimePicker;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseBlankFragment;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.clip.ClipVideoPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;

public class ClipVideoFragment extends BaseBlankFragment<ClipVideoPresenter> {
    @BindView(R.id.dn)
    RadioButton clipDelete;
    @BindView(R.id.e6)
    RadioButton clipSeparate;
    @BindView(R.id.dv)
    RadioButton mRb05;
    @BindView(R.id.dw)
    RadioButton mRb10;
    @BindView(R.id.dx)
    RadioButton mRb100;
    @BindView(R.id.dy)
    RadioButton mRb20;
    @BindView(R.id.dz)
    RadioButton mRb33;
    @BindView(R.id.du)
    RadioGroup mRgLengthMenu;
    @BindView(R.id.e2)
    JumpSupportTimePicker mTp;
    @BindView(R.id.dm)
    View mTvAbandonJump;
    @BindView(R.id.e1)
    TextView mTvMoreOne;
    @BindView(R.id.dq)
    View mVJumpContainer;
    @BindView(R.id.dr)
    View mVJumpEnter;
    @BindView(R.id.ds)
    View mVJumpOpContainer;
    @BindView(R.id.dt)
    View mVJumpTips;
    @BindView(R.id.a0i)
    TextView timeOutTextView;
    @BindView(R.id.e0)
    RadioButton mRbAll;

    /**
     * These strings are read once, when the class is initialised, and are shared by every
     * instance.
     */
    private static final String timeOutFormat = ResourceUtils.getString(R.string.dc);
    private boolean isJumpMode = false;
    private static final String jumpStartText = ResourceUtils.getString(R.string.d7);
    private static final String jumpConfirmText = ResourceUtils.getString(R.string.d8);


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        timeOutTextView.setOnClickListener(presenter);
        mVJumpTips.setOnClickListener(presenter);
        mVJumpEnter.setOnClickListener(presenter);
        mTvMoreOne.setOnClickListener(presenter);
        mTvAbandonJump.setOnClickListener(presenter);
        mRgLengthMenu.setOnCheckedChangeListener(presenter);

        // The picker ranges and player listeners must be set before playback starts. Playback must
        // start before the picker's listeners and the first player refresh are attached.
        getClipActivity().setupTimePicker(mTp);
        presenter.playCurrentVideo();
        mTp.setOnChosenTimeChangedListener(presenter);
        mTp.setJumpTimePickerListener(presenter);
        presenter.refreshPlayer(presenter.getClipTotalDuration(), presenter.getCurrentWrapper());

        // A paused session hides the jump controls and the length menu, and sets a different
        // bottom margin on the picker.
        if (EditSession.getInstance().isPaused()) {
            mVJumpContainer.setVisibility(View.GONE);
            mRgLengthMenu.setVisibility(View.GONE);

            ((ViewGroup.MarginLayoutParams) mTp.getLayoutParams()).bottomMargin = ResourceUtils.getDimensionPixelSize(R.dimen.co);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTp.unbindPlayer();
    }

    @Override
    protected void initData() {
        presenter = new ClipVideoPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bq;
    }

    public void showTimeOut(float duration, boolean releaseTimeout) {
        updateTimeOut(true, duration, releaseTimeout);
    }

    /**
     * When the timeout is hidden, the text is left as it was and only the jump tips come back in
     * range mode. The shown value is rounded to one decimal and is never zero: 0.04 formats as
     * "0.0", which is replaced by "0.1".
     */
    public void updateTimeOut(boolean visiable, float duration, boolean releaseTimeout) {
        if (!visiable) {
            if (presenter.isRangeMode()) {
                setJumpTipsVisible(true);
            }
            return;
        }

        if (presenter.isRangeMode()) {
            setJumpTipsVisible(false);
        }

        if (releaseTimeout) {
            String visibleDuration = String.format("%1$.1f", duration);
            if ("0.0".equals(visibleDuration)) {
                visibleDuration = "0.1";
            }
            timeOutTextView.setVisibility(View.VISIBLE);
            timeOutTextView.setText(StringUtils.format(timeOutFormat, visibleDuration));
        } else {
            timeOutTextView.setVisibility(View.GONE);
        }
    }

    private void setJumpTipsVisible(boolean visible) {
        mVJumpTips.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Entering jump mode disables the activity's right button and swaps the visible length buttons
     * and the delete and separate buttons. Leaving it restores those buttons and recomputes which
     * lengths fit the clip.
     */
    public void setJumpMode(boolean jumping) {
        if (jumping) {
            isJumpMode = true;
            mTp.setJumpMode(true);
            getClipActivity().setHandleRightEnabled(false);
            setJumpTipsVisible(true);
            mTvMoreOne.setText(jumpStartText);
            mVJumpEnter.setVisibility(View.GONE);
            mVJumpOpContainer.setVisibility(View.VISIBLE);

            mRb05.setVisibility(View.VISIBLE);
            mRb100.setVisibility(View.GONE);
            mRbAll.setVisibility(View.GONE);
            clipDelete.setVisibility(View.VISIBLE);
            clipSeparate.setVisibility(View.VISIBLE);
        } else {
            isJumpMode = false;
            mTp.setJumpMode(false);
            getClipActivity().setHandleRightEnabled(true);
            setJumpTipsVisible(false);
            mVJumpEnter.setVisibility(View.VISIBLE);
            mVJumpOpContainer.setVisibility(View.GONE);
            mRb05.setVisibility(View.GONE);
            mRb100.setVisibility(View.VISIBLE);
            mRbAll.setVisibility(View.VISIBLE);
            clipDelete.setVisibility(View.GONE);
            clipSeparate.setVisibility(View.GONE);
            updateLengthMenu(presenter.getClipTotalDuration());
        }
    }

    /**
     * Adds a clip of the given length to the picker. The first addition relabels the button from
     * the start text to the confirm text, and later additions leave it unchanged.
     */
    public void onTimeChanged(long addedSeconds) {
        mTp.addClipWithDuration(addedSeconds);
        if (TextUtils.equals(mTvMoreOne.getText(), jumpStartText)) {
            mTvMoreOne.setText(jumpConfirmText);
        }
    }

    public void setMoreEnabled(boolean enabled) {
        mTvMoreOne.setEnabled(enabled);
    }

    public void clearPicker() {
        mTp.removeSelectedClip();
    }

    /**
     * Clears every check first, then checks the option whose length equals the chosen duration,
     * comparing the unboxed Long values. For example, with a 60000 total, a chosen duration of
     * 52000 is within 10000 of it, so the all button is checked as well.
     */
    public void syncRadioChecked() {
        mRgLengthMenu.clearCheck();
        long dur = presenter.getChosenDuration();
        long maxDur = presenter.getClipTotalDuration();
        for (Map.Entry<Integer, Long> entry : ClipVideoPresenter.durationOptions.entrySet()) {
            View view = rootView.findViewById(entry.getKey());
            if (view instanceof RadioButton) {
                if (entry.getValue() == dur) {
                    ((RadioButton) view).setChecked(true);
                }
            }
        }
        // within 10 seconds of the whole clip counts as "all"
        if (dur >= maxDur - 10000L) {
            mRbAll.setChecked(true);
        }
    }

    public void setChosenTime(long time) {
        mTp.setChosenTime(time);
    }

    public void refreshPicker() {
        mTp.chooseWholeDuration();
    }

    /**
     * Does nothing when the total is 0 or less. Each preset longer than the total is hidden, so
     * with a 15000 total a 20000 option disappears. Outside jump mode the R.id.dv option stays
     * hidden whatever its length, and the all button is always made visible.
     */
    public void updateLengthMenu(long totalDuration) {
        if (totalDuration > 0) {
            for (Map.Entry<Integer, Long> entry : ClipVideoPresenter.durationOptions.entrySet()) {
                View view = rootView.findViewById(entry.getKey());
                if (view != null) {
                    if (isJumpMode) {
                        view.setVisibility(entry.getValue() > totalDuration ? View.GONE : View.VISIBLE);
                    } else {
                        if (entry.getKey() == R.id.dv) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(entry.getValue() > totalDuration ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }
            mRbAll.setVisibility(View.VISIBLE);
        }
    }

    public ClipActivity getClipActivity() {
        return (ClipActivity) this.getActivity();
    }

    public JumpSupportTimePicker getTimePicker() {
        return mTp;
    }

    /**
     * When the fragment is hidden, its picker is only added as a player listener. When it is
     * shown, the shared player is reloaded with this fragment's split clips and rotation. The
     * presenter's total time is then set from the durations of every other fragment, and the
     * player is refreshed to the chosen duration.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            DebugLog.debugTagged("onHiddenChanged", getTag() + "hide");
            getClipActivity().setOnPlayerListener(mTp);
        } else {
            DebugLog.debugTagged("onHiddenChanged", getTag() + "show");
            getClipActivity().playClips(presenter.getSplitClips(), mTp, presenter.getRotate());
            setPosition(getClipActivity().sumOtherFragmentDuration(this));
            presenter.refreshPlayer(presenter.getChosenDuration(), presenter.getCurrentWrapper());
        }

    }

    /**
     * Skipped when the presenter has not been created yet. Otherwise it steps the presenter back
     * through previousSegment.
     */
    public void refreshClips() {
        if (presenter != null)
            presenter.previousSegment();
    }

    /**
     * Returns null instead of a list when the presenter does not exist yet, and getShots below
     * does the same.
     */
    public List<ClipWrapper> getChosenClipWrappers() {
        return presenter == null ? null : presenter.getChosenClipWrappers();
    }

    public int getRotate() {
        return presenter.getRotate();
    }

    public String getFilterId() {
        return presenter.getFilterId();
    }

    public void setPosition(long position) {
        presenter.setTotalTime(position);
    }

    public void setShots(List<Shot> shots) {
        presenter.setShots(shots);
    }

    public List<Shot> getShots() {
        return presenter == null ? null : presenter.getShots();
    }

    public boolean isPlayable() {
        return presenter.isNotSaved();
    }
}
