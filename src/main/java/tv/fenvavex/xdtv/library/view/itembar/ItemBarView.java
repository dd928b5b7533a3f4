/*
 * Draws a row of black boxes with centered white labels and a black downward triangle beneath the
 * middle of the row, and reports which box a finished touch landed in. Label sizes are measured up
 * front into textBounds so onDraw can center them. onDraw rebuilds itemRects on every pass, and
 * onTouchEvent hit-tests against that list, so taps register only after the view has drawn once.
 * Labels start as a single string resource until setContentArray replaces them.
 */
package tv.fenvavex.xdtv.library.view.itembar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class ItemBarView extends View {

    private Paint mPaint;

    private int itemWidth = 140;
    private int itemHeight = 80;
    private int dividerWidth = 1;

    private int arrowWidth = 45;
    private int arrowHeight = 20;

    private float textSize;

    private String[] contents = new String[]{ResourceUtils.getString(R.string.dm)};
    /**
     * One bounds entry per label, in the same order as contents; drawItem looks it up by position.
     */
    private List<Rect> textBounds = new ArrayList<>();

    private List<RectF> itemRects = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ItemBarView(Context context) {
        super(context);
        textSize = DeviceInfo.spToPx(13);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        for (int i = 0; i < contents.length; i++) {
            Rect rect = new Rect();
            mPaint.getTextBounds(contents[i], 0, contents[i].length(), rect);
            textBounds.add(rect);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width counts a divider between each pair: three items give 140*3 + 2*1 = 422. Height
        // adds the triangle to the box height: 80 + 20 = 100.
        setMeasuredDimension(itemWidth * contents.length + (contents.length - 1) *
                dividerWidth, itemHeight + arrowHeight);
    }

    /**
     * Recomputes text bounds for the new labels but requests neither layout nor redraw; the size
     * and drawing change on the next measure and draw.
     */
    public void setContentArray(String[] contents) {
        this.contents = contents;
        textBounds.clear();
        for (int i = 0; i < this.contents.length; i++) {
            Rect rect = new Rect();
            mPaint.getTextBounds(this.contents[i], 0, this.contents[i].length(), rect);
            textBounds.add(rect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cleared first so the list holds only this pass's boxes, indexed like contents.
        itemRects.clear();
        if (contents != null) {
            for (int i = 0; i < contents.length; i++) {
                drawItem(canvas, i);
            }
            drawArrow(canvas);
        }
    }

    private void drawItem(Canvas canvas, int index) {
        mPaint.setColor(Color.BLACK);
        RectF itemRect = new RectF();
        itemRect.left = itemWidth * index + dividerWidth * index;
        itemRect.top = 0;
        itemRect.right = itemRect.left + itemWidth;
        itemRect.bottom = itemHeight;
        canvas.drawRect(itemRect, mPaint);
        itemRects.add(itemRect);

        mPaint.setColor(Color.WHITE);
        // The horizontal offset is half the space left after the label width: a 140-pixel box and
        // a 60-pixel label start the text 40 pixels into the box.
        canvas.drawText(contents[index], itemRect.left + (itemRect.right - itemRect.left -
                textBounds.get(index).width()) / 2, getFontBaseLine(), mPaint);

        // Paint is still white from the text, so dividers show as white lines between boxes.
        if (index != contents.length - 1) {
            RectF dividerRect = new RectF();
            dividerRect.left = itemRect.right;
            dividerRect.top = 0;
            dividerRect.right = dividerRect.left + dividerWidth;
            dividerRect.bottom = itemHeight;
            canvas.drawRect(dividerRect, mPaint);
        }
    }

    private void drawArrow(Canvas canvas) {
        mPaint.setColor(Color.BLACK);
        Path arrowPath = new Path();
        // A 45 by 20 pixel triangle is centered on the view width and hangs from the bottom of the
        // boxes.
        int startX = (getWidth() - arrowWidth) / 2;
        arrowPath.moveTo(startX, itemHeight);
        arrowPath.lineTo(startX + arrowWidth / 2, itemHeight + arrowHeight);
        arrowPath.lineTo(startX + arrowWidth, itemHeight);
        canvas.drawPath(arrowPath, mPaint);
    }

    private int getFontBaseLine() {
        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
        // Centers the text in the box area: half the box height plus half the text height, less
        // the descent, gives the baseline.
        return (getMeasuredHeight() - arrowHeight) / 2 + (fontMetricsInt.descent -
                fontMetricsInt.ascent) / 2 - fontMetricsInt.descent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < itemRects.size(); i++) {
                    RectF rect = itemRects.get(i);
                    // Strict comparisons mean a touch exactly on a box edge or divider matches no
                    // box.
                    if (event.getX() > rect.left && event.getX() < rect.right &&
                            event.getY() > rect.top && event.getY() < rect.bottom) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(i);
                        }
                        break;
                    }
                }
                break;
        }
        // Returning true for every action keeps the gesture coming to this view, so ACTION_UP
        // arrives.
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public int getmWidth() {
        return itemWidth * contents.length;
    }

    public int getmHeight() {
        return itemHeight + arrowHeight;
    }
}
