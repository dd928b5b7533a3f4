/*
 * Keeps its content at a set width-to-height ratio. It measures once normally, and when the
 * measured shape differs from aspectRatio by more than one percent, it measures again with one
 * side trimmed to exact pixel sizes. setAspectRatio stores the ratio, marks a callback pending and
 * asks for layout. onLayout then notifies the listener after each layout while that flag stays
 * set, until cancelRatioCallback clears it. resizeMode, read from the first styled attribute or
 * set in code, picks which side is trimmed.
 */
package tv.fenvavex.xdtv.library.view.aspectratioframelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.fenvavex.xdtv.AppAttrs;

/**
 * 宽高比例不变化的帧布局
 */
public class VideoAspectRadioFrameLayout extends FrameLayout {

    /**
     * Target width divided by height; zero or less turns ratio handling off.
     */
    private float aspectRatio;

    private boolean ratioPending;
    private int resizeMode = 0;

    private OnRatioChangedListener ratioChangedListener;

    public VideoAspectRadioFrameLayout(Context context) {
        this(context, null);
    }

    public VideoAspectRadioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only the first styled attribute is read, defaulting to mode 0; recycling in finally
            // returns the array even if reading throws.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                    AppAttrs.Styleable.AspectRatioFrameLayout, 0, 0);
            try {
                resizeMode = typedArray.getInt(0, 0);
            } finally {
                typedArray.recycle();
            }
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        ratioPending = true;
        requestLayout();
    }

    public void cancelRatioCallback() {
        ratioPending = false;
    }

    public void setOnRatioChangedListener(OnRatioChangedListener listener) {
        this.ratioChangedListener = listener;
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Mode 3 or an unset ratio keeps the plain measurement from the first pass.
        if (resizeMode == 3 || aspectRatio <= 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // Example: a measured 1920x1200 view gives 1.6, and a ratio of 16/9 gives about 0.111, so
        // mode 0 takes the positive branch and sets height to 1920 / 1.778 = 1080.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= 0.01f) {
            return;
        }
        switch (resizeMode) {
            case 1:
                height = (int) (width / aspectRatio);
                break;
            case 2:
                width = (int) (height * aspectRatio);
                break;
            default:
                if (aspectDeformation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
        }
        // The second pass forces both sides with EXACTLY so children are measured against the
        // trimmed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (ratioPending && ratioChangedListener != null) {
            ratioChangedListener.onRatioChanged();
        }
    }


    public interface OnRatioChangedListener {
        void onRatioChanged();
    }
}
