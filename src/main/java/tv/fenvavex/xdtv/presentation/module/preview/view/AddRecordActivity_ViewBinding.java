/*
 * Binds AddRecordActivity's sixteen view fields to views under source and clears them on unbind,
 * following ButterKnife's Unbinder contract. The ids match the activity's BindView annotations.
 * unbind nulls every field and then its own target, so a second call throws.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.timepicker.audio.AudioSupportTimePicker;

/**
 * T is bounded by AddRecordActivity so these assignments can reach its package-visible fields
 * directly.
 */
public class AddRecordActivity_ViewBinding<T extends AddRecordActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required and throws, naming the field, if the view is missing or cannot be
     * cast, so the layout from getLayoutId must hold all sixteen ids.
     */
    public AddRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.p5, "field 'mPlayerView'", CustomPlayerView.class);
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.b6, "field 'mToolBar'", CustomToolbar.class);
        // mTp is bound as AudioSupportTimePicker, the type the activity needs for its recording
        // calls.
        target.mTp = Utils.findRequiredViewAsType(source, R.id.tr, "field 'mTp'", AudioSupportTimePicker.class);
        target.mTvRecord = Utils.findRequiredViewAsType(source, R.id.a2c, "field 'mTvRecord'", TextView.class);
        target.mTvSetRecord = Utils.findRequiredViewAsType(source, R.id.a2f, "field 'mTvSetRecord'", TextView.class);
        target.mBtSetVolume = Utils.findRequiredViewAsType(source, R.id.bx, "field 'mBtSetVolume'", TextView.class);
        target.mBtDeleteRecord = Utils.findRequiredViewAsType(source, R.id.bw, "field 'mBtDeleteRecord'", TextView.class);
        target.mSetRecordContainer = Utils.findRequiredViewAsType(source, R.id.wp, "field 'mSetRecordContainer'", LinearLayout.class);
        target.mTvRecordTips = Utils.findRequiredViewAsType(source, R.id.be, "field 'mTvRecordTips'", TextView.class);
        target.addRecordContainer = Utils.findRequiredViewAsType(source, R.id.a8, "field 'addRecordContainer'", LinearLayout.class);
        target.mChangeVoiceHandle = Utils.findRequiredViewAsType(source, R.id.b5, "field 'mChangeVoiceHandle'", CustomToolbar.class);
        target.mSbOrigin = Utils.findRequiredViewAsType(source, R.id.b4, "field 'mSbOrigin'", AppCompatSeekBar.class);
        target.arCvOriginContainer = Utils.findRequiredViewAsType(source, R.id.b1, "field 'arCvOriginContainer'", LinearLayout.class);
        target.mSbRecord = Utils.findRequiredViewAsType(source, R.id.b3, "field 'mSbRecord'", AppCompatSeekBar.class);
        target.arCvRecordContainer = Utils.findRequiredViewAsType(source, R.id.b2, "field 'arCvRecordContainer'", LinearLayout.class);
        target.mVChangeVoicePanel = Utils.findRequiredViewAsType(source, R.id.b0, "field 'mVChangeVoicePanel'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails with
        // IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field assigned in the constructor is nulled here in the same order, so a new
        // binding must be added in both places.
        target.mPlayerView = null;
        target.mToolBar = null;
        target.mTp = null;
        target.mTvRecord = null;
        target.mTvSetRecord = null;
        target.mBtSetVolume = null;
        target.mBtDeleteRecord = null;
        target.mSetRecordContainer = null;
        target.mTvRecordTips = null;
        target.addRecordContainer = null;
        target.mChangeVoiceHandle = null;
        target.mSbOrigin = null;
        target.arCvOriginContainer = null;
        target.mSbRecord = null;
        target.arCvRecordContainer = null;
        target.mVChangeVoicePanel = null;

        // Nulling the target last is what arms the check above for any later call.
        this.target = null;
    }
}
