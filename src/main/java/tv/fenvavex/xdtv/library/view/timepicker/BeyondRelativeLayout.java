package tv.fenvavex.xdtv.library.view.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose children may draw outside their own and its bounds (the range handles of
 * the time pickers reach past the range they belong to).
 */
public class BeyondRelativeLayout extends RelativeLayout {

    public BeyondRelativeLayout(Context context) {
        this(context, null);
    }

    public BeyondRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeyondRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Lets the child's own children draw outside it as well.
     */
    public static void configureBeyondChild(View child) {
        if (child instanceof ViewGroup) {
            ((ViewGroup) child).setClipChildren(false);
            ((ViewGroup) child).setClipToPadding(false);
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
