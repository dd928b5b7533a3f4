// Stand-in for libpag's PAGView (see PAGFile.java): a view that draws nothing. play() runs an animator
// over the file's duration, so listeners get start/end/repeat as with libpag, and progress follows it.
package org.libpag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PAGView extends View {

    private PAGFile file;
    private double progress;
    private int scaleMode = 1;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public PAGView(Context context) {
        this(context, null, 0);
    }

    public PAGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PAGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
            }
        });
    }

    public void setFile(PAGFile file) {
        this.file = file;
        animator.setDuration(file == null ? 0 : file.duration() / 1000);
    }

    public PAGFile getFile() {
        return file;
    }

    public void setLoop(boolean loop) {
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public void setScaleMode(int scaleMode) {
        // libpag's PAGView uses the scale mode to fit the animation into the view; this stub only
        // stores it, and nothing reads it.
        this.scaleMode = scaleMode;
    }

    public void play() {
        animator.start();
    }

    public void stop() {
        animator.cancel();
    }

    public boolean isPlaying() {
        return animator.isRunning();
    }

    public void setProgress(double progress) {
        // Only the stored value changes here and the animator is not moved, unlike libpag, where
        // setting the progress moves the shown frame.
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    public boolean flush() {
        return file != null;
    }

    public long duration() {
        return file == null ? 0 : file.duration();
    }

    public void addListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeListener(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }
}
