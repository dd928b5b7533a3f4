/*
 * Toaster that adds its view straight to the WindowManager as a toast-type window, with all
 * instances taking turns through static shared state. show() queues the toast and, if the loop is
 * idle, posts loopRunnable. showNext peeks the head and posts its add, then after its duration
 * posts its hide, which removes the view and polls the queue, followed by the next showNext.
 */
package tv.fenvavex.xdtv.library.view.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class WindowToast implements Toaster {

	/**
	 * Created without a Looper argument, so it binds to the thread that first loads this class,
	 * and every add and remove runs on that thread.
	 */
	private static Handler mHandler = new Handler();
	private static BlockingQueue<WindowToast> mQueue = new LinkedBlockingDeque<WindowToast>();
	/**
	 * Non-zero while a showNext chain is scheduled; showNext decrements it once the queue is
	 * empty.
	 */
	private static AtomicInteger pendingCount = new AtomicInteger(0);
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            addViewToWindow();
        }
    };
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeViewFromWindow();
        }
    };

    /**
     * Stays 0 unless setDuration is called, in which case the hide and the next step are posted
     * with no delay.
     */
    private long duration;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private View view;
    private Context mContext;
	
	public WindowToast(Context context) {
		mContext = context;
		
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.CENTER;
	}

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Toaster setGravity(int gravity, int xOffset, int yOffset) {
        // Configuration.getLayoutDirection() exists only since API 17
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Resolves START and END into LEFT and RIGHT; this reads the view's context, so
            // setView must be called first.
            gravity = Gravity.getAbsoluteGravity(gravity, view.getContext().getResources().getConfiguration().getLayoutDirection());
        }
        params.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            params.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            params.verticalWeight = 1.0f;
        }
        params.y = yOffset;
        params.x = xOffset;
        return this;
    }

    @Override
    public Toaster setDuration(long duration) {
        // Examples: -5 becomes 0 and maps to 2000 ms, 1 maps to 3500 ms, and any other value, such
        // as 5000, is used as milliseconds.
        if (duration < 0) {
            duration = 0;
        }
        if (duration == 0) {
            this.duration = 2000;
        } else if (duration == 1) {
            this.duration = 3500;
        } else {
            this.duration = duration;
        }
        return this;
    }

    @Override
    public Toaster setView(View view) {
        this.view = view;
        return this;
    }

    @Override
    public void show() {
        mQueue.offer(this);
        if (pendingCount.get() == 0) {
            pendingCount.incrementAndGet();
            mHandler.post(loopRunnable);
        }
    }

    @Override
    public void cancel() {
        boolean running = pendingCount.get() != 0 || !mQueue.isEmpty();
        // Acts only when this toast is the head, the one on screen or about to be; a toast further
        // back stays queued.
        if (running && equals(mQueue.peek())) {
            // Drops the shared pending step so the next toast does not start early, then hides
            // this one and restarts the loop.
            mHandler.removeCallbacks(loopRunnable);
            mHandler.post(hideRunnable);
            mHandler.post(loopRunnable);
        }
    }

    private void addViewToWindow() {
        if (view != null) {
            // Removed first because WindowManager rejects a view that is already attached.
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            try {
                windowManager.addView(view, params);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    private void removeViewFromWindow() {
        if (view != null) {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            // Cleared after hiding, so the same instance shows nothing again until setView is
            // called.
            view = null;
        }
        // Polls only its own entry, so the queue is left alone if the head has changed.
        if (mQueue.peek() == this) {
            mQueue.poll();
        }
    }

    private static final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    private static void showNext() {
        WindowToast task = mQueue.peek();
        if (task == null) {
            pendingCount.decrementAndGet();
        } else {
            // peek, not poll, so the toast stays at the head while shown; hide and the next step
            // share one delay and run in posting order, so hide runs first.
            mHandler.post(task.showRunnable);
            mHandler.postDelayed(task.hideRunnable, task.duration);
            mHandler.postDelayed(loopRunnable, task.duration);
        }
    }

}
