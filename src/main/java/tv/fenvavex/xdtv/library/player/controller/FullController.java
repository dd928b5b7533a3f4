/*
 * Full control overlay that inflates its layout and keeps references to the sound icon, progress
 * bar, play icon and time text found in it. setLoading shows or hides the progress bar, and
 * setSoundIcon swaps the sound drawable. The setters replace those references, so later setLoading
 * and setSoundIcon calls act on whichever view was set last.
 */
package tv.fenvavex.xdtv.library.player.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;

public class FullController extends ControllerView {
    protected ImageView soundIconView;
    protected ProgressBar progressBar;
    protected View playIcon;
    protected TextView videoTimeView;

    public FullController(Context context, int type) {
        super(context, type);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.gg, this, true);
        this.soundIconView = (ImageView) findViewById(R.id.jo);
        this.progressBar = (ProgressBar) findViewById(R.id.jn);
        this.playIcon = findViewById(R.id.jm);
        this.videoTimeView = (TextView) findViewById(R.id.jp);
    }

    @Override
    public void setLoading(boolean loading) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        progressBar.setVisibility(loading ? VISIBLE : GONE);
    }

    @Override
    public void setSoundIcon(boolean isOpen) {
        // true and false select two different drawables; the image is replaced on every call.
        if (isOpen) {
            soundIconView.setImageResource(R.drawable.lk);
        } else {
            soundIconView.setImageResource(R.drawable.lm);
        }
    }

    public ImageView getmIvSound() {
        return soundIconView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public View getmVPlay() {
        return playIcon;
    }

    public TextView getmTvVideoTime() {
        return videoTimeView;
    }

    public void setmIvSound(ImageView mIvSound) {
        this.soundIconView = mIvSound;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setmVPlay(View mVPlay) {
        this.playIcon = mVPlay;
    }

    public void setmTvVideoTime(TextView mTvVideoTime) {
        this.videoTimeView = mTvVideoTime;
    }
}
