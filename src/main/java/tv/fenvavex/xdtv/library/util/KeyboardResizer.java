/*
 * Resizes an activity's root content view to the visible window area while the soft keyboard
 * shows, and back to full screen height when it hides. assist creates an instance that is kept
 * alive only by the global layout listener it registers. On each layout pass the visible height is
 * compared with the last one seen.
 */
package tv.fenvavex.xdtv.library.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizer {

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int previousVisibleHeight;

    /**
     * Needs setContentView to have run already, so that the content frame has a first child. The
     * listener fires on a later layout pass, after contentParams has been assigned.
     */
    private KeyboardResizer(final Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustLayoutHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assist(final Activity activity) {
        new KeyboardResizer(activity);
    }

    private void adjustLayoutHeight() {
        int currentVisibleHeight = getVisibleHeight();
        if (currentVisibleHeight != previousVisibleHeight) {
            int screenHeight = DeviceInfo.getScreenHeight();
            int heightDifference = screenHeight - currentVisibleHeight;

            // Losing more than a quarter of the screen counts as the keyboard showing. On a 1920
            // px screen a visible height of 1100 gives a difference of 820, which is over 480, so
            // the height becomes 1100.
            boolean isKeyboardShowing = heightDifference > screenHeight / 4;

            if (isKeyboardShowing) {
                contentParams.height = screenHeight - heightDifference;
            } else {
                contentParams.height = screenHeight;
            }
            contentView.requestLayout();
            // Storing the height stops the layout pass that requestLayout triggers from adjusting
            // the view again.
            previousVisibleHeight = currentVisibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
