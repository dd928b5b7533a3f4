package tv.fenvavex.xdtv.presentation.module.tutorial;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * List bullet: a filled dot of the given radius and colour in front of the item's first line,
 * followed by a gap. The dot is centred on the line without its extra line spacing.
 */
public class IndentedBulletSpan implements LeadingMarginSpan {
    private final int gapWidth;
    private final int color;
    private final int radius;
    private final float lineSpacing;

    public IndentedBulletSpan(int gapWidth, int color, int radius, float lineSpacing) {
        this.gapWidth = gapWidth;
        this.color = color;
        this.radius = radius;
        this.lineSpacing = lineSpacing;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 2 * radius + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout l) {
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int oldColor = p.getColor();
            p.setColor(color);
            p.setStyle(Paint.Style.FILL);
            float centerY = (top + bottom - lineSpacing) / 2f;
            c.drawCircle(x + dir * radius, centerY, radius, p);
            p.setColor(oldColor);
            p.setStyle(style);
        }
    }
}
