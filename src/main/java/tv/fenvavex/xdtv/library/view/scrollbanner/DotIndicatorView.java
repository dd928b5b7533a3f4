package tv.fenvavex.xdtv.library.view.scrollbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tv.fenvavex.xdtv.R;

/**
 * Page indicator that draws one rounded bar per page in a row and animates between pages from the
 * scroll offset. onPageScrolled stores the page and offset and redraws. The current dot shrinks
 * and dims as the offset grows, while the next one, wrapping from last to first, grows and
 * brightens by the same amount. All other dots stay small and gray. setPageCount resizes the row
 * and hides it for one page or none.
 */
public class DotIndicatorView extends View implements PageIndicator {


    private int mMaxHeight;
    private int mMinHeight;

    private float maxRadius;
    private float minRadius;

    private int minColor;
    private int maxColor;

    private int mWidth;
    private int dotSpacing;

    private int pageCount = 0;
    private int mPosition = 0;
    private float positionOffset = 0;

    private Paint mPaint;

    public DotIndicatorView(Context context) {
        super(context);
        init();
    }

    public DotIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mMaxHeight = getResources().getDimensionPixelSize(R.dimen.bd);
        mMinHeight = getResources().getDimensionPixelSize(R.dimen.bf);

        maxRadius = getResources().getDimension(R.dimen.be);
        minRadius = getResources().getDimension(R.dimen.bg);

        // Gray levels for the color channels; dots blend between 175 and 255.
        minColor = 175;
        maxColor = 255;

        // Each dot is as wide as the tallest dot is high.
        mWidth = mMaxHeight;

        dotSpacing = getResources().getDimensionPixelSize(R.dimen.bc);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 pages, dot width 10 and spacing 5 give 2 * 15 + 10 = 40 pixels; the height is
        // the maximum dot height.
        int width = (pageCount - 1) * (mWidth + dotSpacing) + mWidth;  // total dot width.

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < pageCount; i++) {
            drawDot(canvas, i);
        }
    }

    private void drawDot(Canvas canvas, int position) {
        RectF rectF = new RectF(getDotLeft(position), getDotTop(position),
                getDotRight(position), getDotBottom(position));

        float round = getDotRadius(position);

        mPaint.setColor(getColor(position));
        canvas.drawRoundRect(rectF, round, round, mPaint);

    }

    private int getColor(int position) {
        int color;

        int dis = maxColor - minColor;

        if (mPosition == position) {
            // With offset 0.25 the gap of 80 gives the current dot 60 + 175 = 235 and the next dot
            // 20 + 175 = 195.
            int c = (int) (dis * (1 - positionOffset)) + minColor;
            color = Color.argb(255, c, c, c);
        } else if (position == (mPosition + 1) % pageCount) {
            int c = (int) (dis * (1 * positionOffset)) + minColor;
            color = Color.argb(255, c, c, c);
        } else {
            color = Color.argb(255, minColor, minColor, minColor);
        }

        return color;
    }

    private float getDotLeft(int position) {
        // Dot i starts at i * (width + spacing); with width 10 and spacing 5, dot 2 spans 30 to
        // 40.
        return (mWidth + dotSpacing) * position;
    }

    private float getDotRight(int position) {
        return getDotLeft(position) + mWidth;
    }

    private float getDotTop(int position) {
        int dis = (mMaxHeight - mMinHeight);

        float top;

        if (mPosition == position) {
            // getDotBottom mirrors the top inset, so a dot's height is mMaxHeight minus twice the
            // top; the current dot starts at full height at offset 0 and the next starts at the
            // minimum height.
            top = (dis * positionOffset) / 2;
        } else if (position == (mPosition + 1) % pageCount) {
            top = (dis * (1 - positionOffset)) / 2;
        } else {
            top = dis / 2;
        }

        return top;
    }

    private float getDotBottom(int position) {
        return mMaxHeight - getDotTop(position);
    }

    private float getDotRadius(int position) {
        float radius;

        float dis = (maxRadius - minRadius);

        if (mPosition == position) {
            // At offset 0.5 the current and next dots both sit halfway between maxRadius and
            // minRadius.
            radius = maxRadius - dis * positionOffset;
        } else if (position == (mPosition + 1) % pageCount) {
            radius = maxRadius - (dis * (1 - positionOffset));
        } else {
            radius = minRadius;
        }


        return radius;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    /**
     * A count of 0 or 1 hides the view with GONE, and the relayout lets onMeasure size the row for
     * the new count.
     */
    @Override
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;

        // visibility.
        int visibility = pageCount > 1 ? VISIBLE : GONE;
        setVisibility(visibility);

        // relayout here.
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mPosition = position;
        this.positionOffset = positionOffset;

        // draw here.
        invalidate();
    }

    @Override
    public View getIndicatorView() {
        // Returns this view itself through a cast.
        return PageIndicatorUtils.asView(this);
    }
}
