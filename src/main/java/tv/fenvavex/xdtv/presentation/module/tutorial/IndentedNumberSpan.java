/*
 * Draws an ordered-list label such as "3." in the leading margin of a text span, and only on the
 * span's first line. Later lines get the same indent with nothing drawn.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * Ordered-list number: draws "n." in front of the item's first line, within a margin of the
 * given width.
 */
public class IndentedNumberSpan implements LeadingMarginSpan {
    private final int gapWidth;
    private final String number;

    public IndentedNumberSpan(int gapWidth, int number) {
        this.gapWidth = gapWidth;
        // The label is built once here, so 3 becomes "3." for every draw.
        this.number = number + ".";
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The margin is a fixed width and is not measured from the label text.
        return gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout l) {
        // Leading margins are drawn for every line, and only the line where this span begins gets
        // the label.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);
            c.drawText(number, x + dir, baseline, p);
            p.setStyle(style);
        }
    }
}
