/*
 * A top navigation bar that inflates its layout into a FrameLayout and holds the back button and
 * title view found in it. setBackListener attaches a DebouncedClickListener to the back button and
 * ignores null, so an earlier listener stays in place.
 */
package tv.fenvavex.xdtv.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DebouncedClickListener;

public class TopNavBar extends FrameLayout {

    private ImageView backButton;
    private TextView titleView;

    public TopNavBar(final Context context) {
        this(context, null);
    }

    public TopNavBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopNavBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.hy, this);
        backButton = (ImageView) findViewById(R.id.bk);
        titleView = (TextView) findViewById(R.id.a0u);
    }

    public void setBackListener(DebouncedClickListener listener) {
        if (null != listener) {
            backButton.setOnClickListener(listener);
        }
    }

}
