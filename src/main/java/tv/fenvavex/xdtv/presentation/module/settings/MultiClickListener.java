/*
 * Calls a listener once a view has been clicked a set number of times with gaps under 2 seconds.
 * Each click moves a pending reset of the count 2 seconds ahead, and reaching the threshold calls
 * the listener and starts the count over.
 */
package tv.fenvavex.xdtv.presentation.module.settings;

import android.os.Handler;
import android.view.View;

public class MultiClickListener implements View.OnClickListener {
    private int clickThreshold;
    private int clickCount = 0;
    private OnMultiClickListener listener;
    /**
     * Handler() binds to the constructing thread's Looper, so the listener must be created on a
     * thread that has one, such as the main thread.
     */
    Handler handler = new Handler();

    private Runnable resetClickCount = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    public interface OnMultiClickListener {
        void onMultiClick(View view);
    }

    public MultiClickListener(int clickThreshold, OnMultiClickListener listener) {
        this.clickThreshold = clickThreshold;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    // Counts clicks that follow each other within 2 seconds
    private void handleClick(View view) {
        handler.removeCallbacks(resetClickCount);
        handler.postDelayed(resetClickCount, 2000);
        ++clickCount;
        // The test means clickCount >= clickThreshold: with a threshold of 5 the fifth click
        // fires, and with 1 or less every click fires.
        if (clickCount > clickThreshold - 1) {
            if (listener != null) listener.onMultiClick(view);
            clickCount = 0;
        }
    }
}
