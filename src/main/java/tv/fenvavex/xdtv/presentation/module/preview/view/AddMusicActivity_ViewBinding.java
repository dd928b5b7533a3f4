/*
 * Connects an AddMusicActivity's view fields to the views of its inflated layout and releases them
 * again, following the ButterKnife Unbinder contract. The constructor looks up each field's view
 * by id under source and casts it to that field's type. unbind sets every one of those fields back
 * to null and then drops its own reference to the activity, so each binding can be unbound only
 * once.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.timepicker.audio.MusicTimePicker;
import tv.fenvavex.xdtv.library.view.timepicker.audio.ScrollWaveView;

/**
 * T is bounded by AddMusicActivity so the fields assigned here can be reached directly on the
 * target, which means those fields must not be private in that activity.
 */
public class AddMusicActivity_ViewBinding<T extends AddMusicActivity> implements Unbinder {
    /**
     * The activity being bound is non-null from construction until unbind, and the null check in
     * unbind turns a second call into an IllegalStateException.
     */
    protected T target;

    /**
     * Every lookup is required: ButterKnife's Utils throws when a view is missing or of the wrong
     * class, naming the field from the quoted description, so the layout must contain all nineteen
     * ids.
     */
    public AddMusicActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.ak, "field 'mPlayerView'", CustomPlayerView.class);
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.al, "field 'mToolBar'", CustomToolbar.class);
        target.mTp = Utils.findRequiredViewAsType(source, R.id.o2, "field 'mTp'", MusicTimePicker.class);
        target.mTvAddMusic = Utils.findRequiredViewAsType(source, R.id.a1x, "field 'mTvAddMusic'", TextView.class);
        target.mTvSetMusic = Utils.findRequiredViewAsType(source, R.id.a2e, "field 'mTvSetMusic'", TextView.class);
        target.mBtSetVolume = Utils.findRequiredViewAsType(source, R.id.bx, "field 'mBtSetVolume'", TextView.class);
        target.mBtDeleteMusic = Utils.findRequiredViewAsType(source, R.id.bv, "field 'mBtDeleteMusic'", TextView.class);
        target.mSetMusicContainer = Utils.findRequiredViewAsType(source, R.id.wo, "field 'mSetMusicContainer'", LinearLayout.class);
        target.mTvMusicTips = Utils.findRequiredViewAsType(source, R.id.a28, "field 'mTvMusicTips'", TextView.class);
        target.addMusicContainer = Utils.findRequiredViewAsType(source, R.id.a7, "field 'addMusicContainer'", LinearLayout.class);
        // mChangeVoiceHandle is bound as a CustomToolbar, the same type as mToolBar, but from a
        // different id.
        target.mChangeVoiceHandle = Utils.findRequiredViewAsType(source, R.id.aj, "field 'mChangeVoiceHandle'", CustomToolbar.class);
        target.mSbOrigin = Utils.findRequiredViewAsType(source, R.id.ai, "field 'mSbOrigin'", AppCompatSeekBar.class);
        target.arCvOriginContainer = Utils.findRequiredViewAsType(source, R.id.ag, "field 'arCvOriginContainer'", LinearLayout.class);
        target.mSbBgm = Utils.findRequiredViewAsType(source, R.id.ah, "field 'mSbBgm'", AppCompatSeekBar.class);
        target.arCvRecordContainer = Utils.findRequiredViewAsType(source, R.id.af, "field 'arCvRecordContainer'", LinearLayout.class);
        target.mVChangeVoicePanel = Utils.findRequiredViewAsType(source, R.id.ad, "field 'mVChangeVoicePanel'", LinearLayout.class);
        target.btCutBgm = Utils.findRequiredViewAsType(source, R.id.bu, "field 'btCutBgm'", TextView.class);
        target.scrollWaveView = Utils.findRequiredViewAsType(source, R.id.ux, "field 'scrollWaveView'", ScrollWaveView.class);
        target.cutBgmContainer = Utils.findRequiredViewAsType(source, R.id.ae, "field 'cutBgmContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Copying the field into a local lets the fields be cleared below while this.target is
        // nulled last.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each bound field releases the activity's hold on its views; the list mirrors the
        // constructor's assignments one for one, so a field added there must also be cleared here.
        target.mPlayerView = null;
        target.mToolBar = null;
        target.mTp = null;
        target.mTvAddMusic = null;
        target.mTvSetMusic = null;
        target.mBtSetVolume = null;
        target.mBtDeleteMusic = null;
        target.mSetMusicContainer = null;
        target.mTvMusicTips = null;
        target.addMusicContainer = null;
        target.mChangeVoiceHandle = null;
        target.mSbOrigin = null;
        target.arCvOriginContainer = null;
        target.mSbBgm = null;
        target.arCvRecordContainer = null;
        target.mVChangeVoicePanel = null;
        target.btCutBgm = null;
        target.scrollWaveView = null;
        target.cutBgmContainer = null;

        // Clearing the target last is what makes a repeated unbind fail at the check above.
        this.target = null;
    }
}
