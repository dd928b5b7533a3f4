/*
 * Draws the layer shown behind a sliding page. While the drag offset is above zero, it paints a
 * snapshot of the previous activity's content view with a fading dim drawable on top; the snapshot
 * is scaled from 96% up to full size as the offset goes from 0 to 1. The previous activity and its
 * content view are held only through weak references, which setPreActivityInfo sets. setDragOffset
 * feeds in the offset and requests a redraw when sliding begins; the drawing helpers then call
 * invalidate themselves, so frames keep coming while the offset stays positive. Detaching from the
 * window clears the clone reference.
 */
package tv.fenvavex.xdtv.library.slidingout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.Logger2;

/**
 * 副视图蒙板View
 */
public class DimMaskView extends FrameLayout {

    /** 默认缩放比 */
    private static float dimRatio = 0.04f;

    /** 使用复制过来的view */
    boolean useCloneView = true;

    /** 使用暗蒙板 */
    boolean useDimDrawable = true;

    /** 偏移量 */
    float dragOffset;

    /** 上一个 Activity 引用 */
    WeakReference<SlidingBaseActivity> preActivityRef;

    /** 复制过来的前一个Activity的ContentView */
    WeakReference<View> cloneViewRef;


    public DimMaskView(Context context) {
        super(context);
    }

    public DimMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DimMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the reference only when there is none, when it was collected, or when it points at
     * a different view, clearing the old one first; passing the same view keeps the existing
     * reference.
     */
    private void setCloneView(View view) {
        if (cloneViewRef == null || (cloneViewRef != null && cloneViewRef.get() == null)
                || (cloneViewRef != null && cloneViewRef.get() != view)) {
            if (cloneViewRef != null && cloneViewRef.get() != null) {
                cloneViewRef.clear();

            }
            cloneViewRef = new WeakReference<>(view);
        }
    }

    /**
     * Reads the activity out of the caller's reference and then clears that reference, so anyone
     * sharing it sees null afterwards. If the activity matches the stored previous activity, only
     * the clone view is refreshed; otherwise the stored reference is replaced. A null or already
     * collected input changes nothing.
     */
    public void setPreActivityInfo(WeakReference<SlidingBaseActivity> activityRef) {
        if (activityRef != null) {
            SlidingBaseActivity activity = activityRef.get();

            if (activity != null) {
                activityRef.clear();
                if (preActivityRef != null && preActivityRef.get() != null
                        && preActivityRef.get() == activity) {
                    setCloneView(findContentView(preActivityRef.get()));
                } else {
                    if (preActivityRef != null && preActivityRef.get() != null) {
                        preActivityRef.clear();
                    }
                    preActivityRef = new WeakReference<>(activity);
                    if (activity != null) {
                        setCloneView(findContentView(activity));
                    }
                }
            }
        }
    }

    public Activity getPreActivity() {
        return preActivityRef != null ? preActivityRef.get() : null;
    }

    private View findContentView(Activity preActivity) {
        return preActivity.findViewById(android.R.id.content);
    }

    /**
     * appear is true only when the offset crosses from below 0.01 to at least 0.01, e.g. 0.0 to
     * 0.05. A move from 0.3 to 0.4 gives false and no invalidate here, because with the default
     * flags draw keeps invalidating while the offset is positive.
     */
    public void setDragOffset(float dragOffset) {
        //主视图开始滑动, 副视图显示
        boolean appear = ((this.dragOffset - 0.0f < 0.01f)
                && (dragOffset - 0.0f) >= 0.01f);
        this.dragOffset = dragOffset;
        if (appear) {
            invalidate();
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // With a positive offset and useCloneView set, the clone is drawn only while it is still
        // reachable and the previous activity is not finishing; otherwise only the dim mask is
        // painted. super.draw, which paints this view's own background and children, runs only at
        // zero offset or when both flags are false.
        if (dragOffset > 0f) {
            if (useCloneView) {
                View view = null;
                if (cloneViewRef != null && cloneViewRef.get() != null && !isPreActivityFinishing()) {
                    view = cloneViewRef.get();
                }

                if (view != null) {
                    drawCloneView(view, canvas);
                    drawDimMask(canvas);
                } else {
                    drawDimMask(canvas);
                }
            } else if (useDimDrawable) {
                drawDimMask(canvas);
            } else {
                super.draw(canvas);
            }
        } else {
            super.draw(canvas);
        }
    }

    /** 前一个Activity是否正在finishing */
    private boolean isPreActivityFinishing() {
        Activity activity = null;
        if (preActivityRef != null) {
            activity = preActivityRef.get();
        }

        // A missing or collected activity counts as not finishing, so in that case only the clone
        // reference decides whether the snapshot is drawn.
        return activity != null && activity.isFinishing();
    }

    private void drawCloneView(View cloneView, Canvas canvas) {
        if (cloneView == null || canvas == null) {
            return;
        }

        try {
            //背景为白色
            canvas.drawColor(Color.WHITE);

            int screenWidth = getWidth();
            int screenHeight = getHeight();

            //出现位置为 (1 - 0.96)
            int x = (int) (screenWidth * dimRatio / 2);
            int y = (int) (screenHeight * dimRatio / 2);
            // For a 1080x1920 view, x = (int)21.6 = 21 and y = (int)38.4 = 38. At offset 0 the
            // canvas shifts by (21, 38) and scales by 0.96, which roughly centres the copy; at 0.5
            // the shift is (10.5, 19) and the scale 0.98; at 1 there is no shift and the scale is
            // 1.
            canvas.translate(x * (1 - dragOffset), y * (1 - dragOffset));
            //1 - 0.96
            canvas.scale(1 - dimRatio * (1 - dragOffset), 1 - dimRatio * (1 - dragOffset));
            canvas.save();
            if (cloneView.getFitsSystemWindows()) {
            }

            cloneView.draw(canvas);
            canvas.restore();
            // Requests another frame on every pass, so the snapshot is repainted continually while
            // the offset stays above zero.
            invalidate();
        } catch (Exception e) {
            Logger2.error("DimMaskView", e.getMessage(), e);
        }
    }

    private void drawDimMask(Canvas canvas) {
        Resources resources = getContext().getResources();
        // A color resource is loaded as a Drawable, and its alpha is then set from the offset:
        // 0.25 gives (int)(255 × 0.75) = 191, and 1 gives 0.
        Drawable drawable = resources.getDrawable(R.color.dl);

        // 透明度随偏移量递减
        drawable.setAlpha((int) (255 * (1 - dragOffset)));
        int screenWidth = getWidth();
        int screenHeight = getHeight();

        //出现位置为 (1 - 0.96)
        int x = (int) (screenWidth * dimRatio / 2);
        int y = (int) (screenHeight * dimRatio / 2);

        float left = x * (1 - dragOffset);
        float top = y * (1 - dragOffset);
        float right = screenHeight - y * (1 - dragOffset);

        // The bounds span the whole view size; the offset affects only the alpha.
        drawable.setBounds(0, 0, screenWidth, screenHeight);
        if (canvas != null) {
            drawable.draw(canvas);
        } else {
            setBackgroundDrawable(drawable);
        }

        invalidate();
    }

    /**
     * Detaching drops the link to the previous activity's content view; preActivityRef is left as
     * it is.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearCloneRef();
    }

    private void clearCloneRef() {
        if (cloneViewRef != null && cloneViewRef.get() != null) {
            cloneViewRef.clear();
        }

    }
}
