/*
 * Holds a sticker's content and forces its own measure specs to EXACTLY at the sizes it is given.
 * Before measuring, it sets BorderView and PAGView children to the available size minus
 * borderPadding, centred. When its parent is a StickerView in just-preview mode, it leaves the
 * children untouched and measures them normally. A PAGView whose layout params fix both width and
 * height keeps those params and is scaled to fill instead. While not previewing, the first PAGView
 * measure in this container's life uses those params as exact sizes, which pagMeasured records.
 */
package tv.fenvavex.xdtv.library.view.stickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.libpag.PAGView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class StickerContentContainer extends FrameLayout {
    /**
     * Subtracted once from each dimension, not per side, and centring splits it evenly. It is the
     * same dimension StickerViewContainer adds as childPadding.
     */
    private static final int borderPadding = ResourceUtils.getDimensionPixelSize(R.dimen.r_);
    private boolean pagMeasured = false;

    public StickerContentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StickerContentContainer(Context context) {
        this(context, null);
    }

    public StickerContentContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重新测量
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The parent's mode is dropped: for example, AT_MOST 300 becomes EXACTLY 300.
        int newWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int newHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        // Runs before super.onMeasure so children are measured with the adjusted layout params.
        adjustChildren(widthSize, heightSize);
        super.onMeasure(newWidthSpec, newHeightSpec);
    }

    private void adjustChildren(int widthSize, int heightSize) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The parent is the same on every pass, so in preview mode the loop leaves on its
            // first pass and no child is changed.
            if (getParent() instanceof StickerView && ((StickerView) getParent()).isJustPreview()) {
                break;
            }

            if (child instanceof BorderView) {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                // For example, a widthSize of 300 with a borderPadding of 20 gives the border a
                // width of 280.
                int newWidth = widthSize - borderPadding;
                int newHeight = heightSize - borderPadding;
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
                } else {
                    //宽高都设置为100%
                    layoutParams.width = newWidth;
                    layoutParams.height = newHeight;
                }
                layoutParams.gravity = Gravity.CENTER;
            } else if (child instanceof PAGView) {
                //宽高没设置的按match_parent走
                //宽高设置了的按固定大小走
                FrameLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                int newWidth = widthSize - borderPadding;
                int newHeight = heightSize - borderPadding;
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(newWidth, newHeight);
                    layoutParams.gravity = Gravity.CENTER;
                } else {
                    // A PAGView with both width and height fixed keeps its params and is scaled to
                    // fit instead. For example, a width of 100 and a newWidth of 280 give a scaleX
                    // of 2.8. If either side is MATCH_PARENT or WRAP_CONTENT, both sides are overwritten.
                    if (layoutParams.width >= 0
                            && layoutParams.height >= 0) {
                        ((PAGView) child).setScaleX(newWidth * 1.0f / layoutParams.width);
                        ((PAGView) child).setScaleY(newHeight * 1.0f / layoutParams.height);
                    } else {
                        //宽高都设置为100%
                        layoutParams.width = newWidth;
                        layoutParams.height = newHeight;
                        layoutParams.gravity = Gravity.CENTER;
                    }

                }
            }
        }

    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // In preview mode every child is measured by the standard FrameLayout rules.
        if (getParent() instanceof StickerView && ((StickerView) getParent()).isJustPreview()) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        } else {
            //这里只测量一次
            if (child instanceof PAGView && !pagMeasured) {
                ViewGroup.LayoutParams param = child.getLayoutParams();
                // Only the first PAGView measure takes this path, and later passes fall through to
                // the standard rules. The exact sizes come from the layout params, which
                // adjustChildren has already overwritten or left fixed.
                child.measure(MeasureSpec.makeMeasureSpec(param.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(param.height, MeasureSpec.EXACTLY));
                pagMeasured = true;
            } else {
                super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
            }
        }
    }
}
