/*
 * Lays out StickerView children using sizes and centre points stored as percentages in each
 * sticker's ScreenComponentModel. In onMeasure, adjustStickerSizes turns the width percent into
 * pixel layout params. When no percent is stored, it falls back to the sticker's landscape, square
 * or portrait config, chosen by the container's shape. It keeps the sticker's aspect ratio and
 * adds childPadding outside preview mode. onLayout then places each sticker so its centre lands at
 * the stored percentage point. sizeChanged is set in onMeasure and cleared in onSizeChanged, and
 * it decides whether params are recomputed from the percent or the percent is saved back from the
 * params.
 */
package tv.fenvavex.xdtv.library.view.stickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;


import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.config.StickerConfig;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;

public class StickerViewContainer extends FrameLayout {

    /**
     * Same dimension as StickerContentContainer's borderPadding, so the pixels added here are what
     * that container subtracts again for its border and content.
     */
    private static final int childPadding = ResourceUtils.getDimensionPixelSize(R.dimen.r_);
    private boolean sizeChanged = false;
    private int lastWidth, lastHeight;

    public StickerViewContainer(Context context) {
        super(context);
    }

    public StickerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重新测量
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Compares against the previous measure. lastWidth and lastHeight start at 0, so the first
        // measure at a non-zero size counts as a change.
        sizeChanged = widthSize != lastWidth || heightSize != lastHeight;
        lastWidth = widthSize;
        lastHeight = heightSize;
        // Runs before super.onMeasure so FrameLayout measures the stickers with the updated layout
        // params.
        adjustStickerSizes(widthMeasureSpec, heightMeasureSpec);
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the standard layout and replaces the position of every visible StickerView.
        // Other children keep FrameLayout's placement.
        layoutStickers();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //尺寸没有变化就需要自己保存一下宽高百分比
        if (!sizeChanged) {
            saveStickerSizePercent();
        }

        sizeChanged = false;
    }

    private void layoutStickers() {
        int count = getChildCount();
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int parentWidth = getMeasuredWidth();
        int parentHeigth = getMeasuredHeight();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof StickerView)) {
                continue;
            }
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            StickerView stickerView = (StickerView) child;
            //处理内容的中心坐标
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Padding plus margins is the origin, and the centre offset below is added to it.
            int left = l + lp.leftMargin;
            int top = t + lp.topMargin;

            if (stickerView.getData() != null) {
                float centerX, centerY;
                //处理居中
                if (stickerView.getData().isMatchParent()) {
                    // A match-parent sticker is always centred on the container.
                    centerX = 50;
                    centerY = 50;
                } else {
                    centerX = stickerView.getData().getCenterX();
                    centerY = stickerView.getData().getCenterY();
                    // Clamping to the range 0 to 100 keeps the centre inside the container, though
                    // the sticker itself may extend past the edges.
                    if (centerX < 0) {
                        centerX = 0;
                    }
                    if (centerY < 0) {
                        centerY = 0;
                    }
                    if (centerX > 100) {
                        centerX = 100;
                    }
                    if (centerY > 100) {
                        centerY = 100;
                    }
                }
                // For example, centerX 25 with parentWidth 1000 and childWidth 200 gives 250 - 100
                // = 150, so the sticker spans 150 to 350. childWidth / 2 uses integer division.
                left = (int) (centerX * (parentWidth / 100f) - childWidth / 2 + left);
                top = (int) (centerY * (parentHeigth / 100f) - childHeight / 2 + top);
            }

            DebugLog.debugTagged("sticker", "sticker id:" + stickerView.getData().getSticker().id + ";" +
                    "adjustStickerLayout, child left: " + left + "; childWidth: " + childWidth + "; parent width: " + getMeasuredWidth());
            child.layout(left, top, left + childWidth, top + childHeight);
            // Any translation is dropped, so the layout position alone decides where the sticker
            // appears.
            child.setTranslationX(0f);
            child.setTranslationY(0f);
        }
    }

    private void saveStickerSizePercent() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                int parentWidth = getMeasuredWidth();
                int parentHeigth = getMeasuredHeight();
                // Removes the padding added in adjustStickerSizes to recover the content width.
                // For example, lp.width 300 with childPadding 20 in a 1000-pixel container gives
                // 28%. Only width is stored, because height is derived from the aspect ratio.
                int childWidth = stickerView.getLayoutParams().width - (stickerView.isJustPreview() ? 0 : childPadding);
                int childHeight = stickerView.getLayoutParams().height - (stickerView.isJustPreview() ? 0 : childPadding);

                float widthPercent = childWidth * 100.0f / parentWidth;
                stickerView.getData().setWidth(widthPercent);
                DebugLog.debugTagged("sticker", "sticker id:" + stickerView.getData().getSticker().id + ";" +
                        " saveStickerViewSizePercent, width: " + childWidth + ", height: " + childHeight);
            }
        }
    }

    private void adjustStickerSizes(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                ScreenComponentModel model = stickerView.getData();
                int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
                int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                float widthPercent = model.getWidth();
                // A non-positive percent means none is stored yet. A wider container uses heng, a
                // square one fang and a taller one shu. The config's centre is copied only when
                // both stored centres are non-positive.
                if (widthPercent <= 0) {
                    StickerConfig config = model.getSticker().config;
                    if (config != null) {
                        if ((parentWidth > parentHeight && config.getHeng() != null)) {
                            widthPercent = config.getHeng().getWidth();
                            if (model.getCenterX() <= 0 && model.getCenterY() <= 0) {
                                model.setCenterX(config.getHeng().getCenterX());
                                model.setCenterY(config.getHeng().getCenterY());
                            }
                        } else if (parentWidth == parentHeight && config.getFang() != null) {
                            widthPercent = config.getFang().getWidth();
                            if (model.getCenterX() <= 0 && model.getCenterY() <= 0) {
                                model.setCenterX(config.getFang().getCenterX());
                                model.setCenterY(config.getFang().getCenterY());
                            }
                        } else if (parentWidth < parentHeight && config.getShu() != null) {
                            widthPercent = config.getShu().getWidth();
                            if (model.getCenterX() <= 0 && model.getCenterY() <= 0) {
                                model.setCenterX(config.getShu().getCenterX());
                                model.setCenterY(config.getShu().getCenterY());
                            }
                        }
                        // Stored even when no matching config exists, in which case the stored
                        // value stays non-positive.
                        stickerView.getData().setWidth(widthPercent);
                    }
                    //没有版本配置，内容默认宽高
                    if (widthPercent <= 0) {
                        // A sticker with no usable percent keeps whatever layout params it already
                        // has.
                        continue;
                    }
                }
                // Positive params survive when the size is unchanged, which lets
                // saveStickerSizePercent's values stand.
                if (!sizeChanged && lp.width > 0 && lp.height > 0) {
                    continue;
                }
                // Marks the params as derived from the percent, so the following onSizeChanged
                // does not save them back.
                sizeChanged = true;

                ScreenComponentModel componentModel = stickerView.getData();
                // For example, a 1000x600 container at 40% with an aspect ratio of 2 gives
                // 400x200. An aspect ratio of 0.5 gives a height of 800, which exceeds 600, so the
                // sticker becomes 300x600.
                float childWidth = parentWidth / 100.0f * widthPercent;
                float childHeight = childWidth / componentModel.getSticker().aspectRatio;
                if (childHeight > parentHeight) {
                    childHeight = parentHeight;
                    childWidth = childHeight * stickerView.getData().getSticker().aspectRatio;
                }

                // A match-parent sticker covers the container: it fills the width first and, if
                // the height falls short, fills the height and overflows the width. In a 1000x600
                // container, an aspect ratio of 2 gives 500 high, which is raised to 600 high and
                // 1200 wide.
                if (stickerView.getData().isMatchParent()) {
                    childWidth = parentWidth;
                    childHeight = childWidth / componentModel.getSticker().aspectRatio;
                    if (childHeight < parentHeight) {
                        childHeight = parentHeight;
                        childWidth = childHeight * componentModel.getSticker().aspectRatio;
                    }
                }
                DebugLog.debugTagged("sticker", "sticker id:" + stickerView.getData().getSticker().id + "；" +
                        " parent width: " + parentWidth + "; parent height: " + parentHeight + "; width percent: " + widthPercent + ";" +
                        " adjustStickerView, width: " + childWidth + ", height: " + childHeight);
                // Adding 1 before truncating rounds up, so 299.4 becomes 300. childPadding is then
                // added outside preview mode.
                lp.width = (stickerView.isJustPreview() ? 0 : childPadding) + (int) (childWidth + 1);
                lp.height = (stickerView.isJustPreview() ? 0 : childPadding) + (int) (childHeight + 1);
            }
        }
    }
}
