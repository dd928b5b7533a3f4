/*
 * Registers a global-layout listener on the activity's decor view as soon as it is built, and on
 * each layout measures how much of the window lies below the visible frame. Only changes of the
 * shown state are reported. Call destroy to detach it and drop the listener.
 */
package tv.fenvavex.xdtv.library.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible frame and reports when the soft keyboard opens or closes. The
 * keyboard counts as shown when it hides more than a quarter of the root view.
 */
public class KeyboardWatcher {

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }

    private View rootView;
    private KeyboardListener listener;
    private boolean shown = false;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (rootView == null) return;
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            // A 2000 px root with visible bottom 1200 gives 800, over the 500 px quarter, so the
            // keyboard counts as shown with height 800.
            int height = rootView.getRootView().getHeight() - visible.bottom;
            boolean nowShown = height > rootView.getRootView().getHeight() / 4;
            if (nowShown != shown) {
                shown = nowShown;
                if (listener != null) {
                    // A close reports height 0; changes seen before setListener update the state
                    // without any report.
                    listener.onKeyboardStateChanged(nowShown, nowShown ? height : 0);
                }
            }
        }
    };

    public KeyboardWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            rootView = null;
        }
        listener = null;
    }
}
