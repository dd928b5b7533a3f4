/*
 * Bottom-anchored dialog configured through chained setters and optionally closed by a countdown.
 * create stores the FragmentManager that showWithCountdown later shows into. The layout id has to
 * be set before showing, because BaseDialog inflates it in onCreateView. A countdown runs on a
 * background thread that lowers countdownSeconds once a second and, at zero, posts message 100 to
 * handler, which dismisses on the handler's own thread. onDismiss sets the count to -1 and
 * interrupts the thread, so no late dismiss is posted.
 */
package tv.fenvavex.xdtv.library.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import tv.fenvavex.xdtv.R;

/**
 * 描述:底部显示的DialogFragment，支持设置参数
 */
public class BottomDialog extends BaseDialog {

    private String TAG = "comment_dialog";

    public static BottomDialog create(FragmentManager fm) {
        BottomDialog bottomDialog = new BottomDialog();
        bottomDialog.setFragmentManager(fm);
        return bottomDialog;
    }

    // 布局的id
    private int layoutResId;
    // 点击外部 dialog dismiss
    private boolean cancelOnTouchOutside = true;
    // 布局是否延伸到整个屏幕
    private boolean layoutNoLimits = false;
    // 背景透明度 默认0.2f
    private float dimAmount = 0.2f;
    private FragmentManager fragmentManager;
    private OnContentViewListener contentListener;
    private CountdownThread countdownThread;

    /**
     * 倒计时，默认-1，不做倒计时
     */
    private long countdownSeconds = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values that onSaveInstanceState wrote before recreation; layoutNoLimits,
        // the listener and the FragmentManager are not in the bundle and keep their field
        // defaults.
        if (savedInstanceState != null) {
            layoutResId = savedInstanceState.getInt("comment_layout_res");
            dimAmount = savedInstanceState.getFloat("comment_dim");
            cancelOnTouchOutside = savedInstanceState.getBoolean("comment_cancel_outside");
            countdownSeconds = savedInstanceState.getLong("comment_cancel_cutdown", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("comment_layout_res", layoutResId);
        outState.putFloat("comment_dim", dimAmount);
        outState.putBoolean("comment_cancel_outside", cancelOnTouchOutside);
        outState.putLong("comment_cancel_cutdown", countdownSeconds);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        return layoutResId;
    }

    @Override
    public void onContentViewCreated(View view) {
        // With no listener set, the inflated view is used without further setup.
        if (contentListener != null) {
            contentListener.onContentViewCreated(view);
        }
    }


    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getStyleResId() {
        return R.style.de;
    }

    @Override
    public boolean isLayoutNoLimits() {
        return layoutNoLimits;
    }

    public BottomDialog setLayoutNoLimits(boolean layoutNoLimits) {
        this.layoutNoLimits = layoutNoLimits;
        return this;
    }

    public BottomDialog setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public BottomDialog setContentListener(OnContentViewListener contentListener) {
        this.contentListener = contentListener;
        return this;
    }

    public BottomDialog setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public BottomDialog setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        return cancelOnTouchOutside;
    }

    public BottomDialog setTag(String TAG) {
        this.TAG = TAG;
        return this;
    }

    public BottomDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    @Override
    public float getDimAmount() {
        return dimAmount;
    }


    public long getCountdownSeconds() {
        return countdownSeconds;
    }

    /**
     * 带倒计时的显示。
     * 如果是0，那么马上就会消失，如果-1，那么就不倒计时，默认-1
     */
    public BottomDialog showWithCountdown() {
        setTag(TAG);
        showIn(fragmentManager);
        if (countdownSeconds != -1) {
            // Drops a dismiss message still queued from an earlier countdown so it cannot close
            // the dialog that was just shown.
            if (handler != null && handler.hasMessages(100)) {
                handler.removeMessages(100);
            }
            countdownSeconds = getCountdownSeconds();
            countdownThread = new CountdownThread();
            countdownThread.start();
        }
        return this;
    }

    private class CountdownThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Example: with 3 the loop sleeps three times and leaves at 0, posting the dismiss
            // about three seconds later; with 0 the loop is skipped and the message goes out at
            // once.
            while (countdownSeconds > 0) {
                // An interrupt from onDismiss lands in the catch; the loop then re-checks the
                // count, which is -1 by then, and exits.
                try {
                    Thread.sleep(1000);
                    countdownSeconds--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A count of -1 means the dialog was already dismissed, so nothing is posted.
            if (countdownSeconds == 0) {
                handler.sendEmptyMessage(100);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Setting -1 before interrupting makes the waiting thread leave its loop without posting
        // message 100.
        countdownSeconds = -1;
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that constructs
     * the dialog, so dismiss runs there rather than on the countdown thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    dismiss();
                    break;
            }
        }
    };


    public interface OnContentViewListener {
        void onContentViewCreated(View view);
    }
}
