/*
 * Repeatedly steps a value from start to end by interval on the main thread, reports each value to
 * a listener, and wraps back to start; after a set number of wraps it stops. A TickHandler on the
 * main looper calls advance, reschedules itself after interval milliseconds, and counts a pass
 * each time the value returns to start.
 */
package tv.fenvavex.xdtv.presentation.module.publish.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LoopTimer {
    private long tickCount;
    private long start, end, interval, repeatCount, currentTime;
    private Handler handler;
    private LoopTimer.TimeListener listener;

    private boolean isAtStart() {
        return this.currentTime == start;
    }

    public LoopTimer(long start, long end, long interval, int repeatCount) {
        this.start = start;
        this.end = end;
        this.interval = interval;
        this.repeatCount = repeatCount;
    }

    public void start() {
        stop();
        reset();
        handler = new TickHandler(this);
        handler.sendEmptyMessage(0);
    }

    private void advance() {
        // Clamping makes end the last value reported even when the range is not a multiple of
        // interval. For start 0, end 3 and interval 2, the timer reports 0, 2 and 3, then wraps
        // because 3 + 2 equals end + interval.
        if (currentTime > end) {
            currentTime = end;
        }
        if (listener != null) {
            listener.onTimeChanged(currentTime);
        }
        currentTime += interval;
        if (currentTime == end + interval) {
            currentTime = start;
        }
    }

    private void onTick() {
        // tickCount is compared before it is incremented, so repeatCount 0 stops after the first
        // full pass and repeatCount n stops after n + 1 passes. stop() also removes the message
        // that was scheduled just before this call.
        if (tickCount == repeatCount) {
            stop();
        }
        tickCount++;
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void reset() {
        tickCount = 0;
        currentTime = start;
    }

    public void setListener(LoopTimer.TimeListener listener) {
        this.listener = listener;
    }

    public interface TimeListener {
        void onTimeChanged(long timeMicros);
    }

    private static class TickHandler extends Handler {
        LoopTimer timer;

        TickHandler(LoopTimer timer) {
            super(Looper.getMainLooper());
            this.timer = timer;
        }

        @Override
        public void handleMessage(Message msg) {
            timer.advance();
            this.sendEmptyMessageDelayed(0, timer.interval);
            if (timer.isAtStart()) {
                timer.onTick();
            }
        }
    }
}
