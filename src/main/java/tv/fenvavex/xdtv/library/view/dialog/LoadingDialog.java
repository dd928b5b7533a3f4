/*
 * Loading dialog that plays a PAG animation, optionally alongside a text message. onCreate
 * inflates the layout and sizes the window to its content. show starts the animation once the
 * views exist, and dismiss stops it before closing the window. The back key is swallowed unless
 * setBackKeyAllowed(true) has been called.
 */
package tv.fenvavex.xdtv.library.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.libpag.PAGFile;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.PagUtil;
import tv.fenvavex.xdtv.library.view.TxPAGView;

/**
 * 自定义loading dialog
 */
public class LoadingDialog extends AlertDialog {

    private TxPAGView pagView;
    private String message;
    private boolean backKeyAllowed = false;
    /**
     * Weak so the dialog does not keep the Activity alive; stays null for a non-Activity context,
     * and then dismiss closes the window whenever it is showing.
     */
    private WeakReference<Activity> activityRef;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.k0);
        this.message = message;
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Outside touches never close this dialog; with the back key also blocked by default, it
        // normally closes only through dismiss.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView() {
        setContentView(R.layout.g4);
        pagView = (TxPAGView) findViewById(R.id.fy);

        // The message view is shown only for a non-empty message; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = (TextView) findViewById(R.id.a0l);
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, which looks up pagView, so the animation has
        // to start after this call.
        super.show();
        PAGFile pagFile = PagUtil.loadPag("global_play_loading.pag", true);
        // If the animation file fails to load, the dialog still shows, just without the animation.
        if (pagFile != null) {
            PagUtil.playAnimation(pagView, pagFile, true, null);
        }
    }

    public void setBackKeyAllowed(boolean backKeyAllowed) {
        this.backKeyAllowed = backKeyAllowed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key-up stops the dialog's default back handling from cancelling it.
        if (!backKeyAllowed) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void dismiss() {
        // The animation is stopped even when the window is not closed below.
        PagUtil.stopAnimation(pagView);
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        // Closes only while the dialog is showing and the owning Activity, if any, is alive;
        // IllegalArgumentException from a detached window is swallowed.
        if ((activityRef == null || (activity != null && !activity.isFinishing())) && isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                // ignore
            }
        }
    }
}
