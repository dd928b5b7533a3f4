/*
 * Shows app toasts in a custom text layout and colours error messages differently. Every public
 * method returns silently when called off the main thread, then passes through display. display
 * drops a message identical to the last one if it comes within 2 seconds, and it reuses or
 * recreates a Toaster held through a weak reference. lastMessage, lastShownAt and toastRef are
 * shared static state and rely on main-thread access.
 */
package tv.fenvavex.xdtv.library.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.toast.ToastFactory;
import tv.fenvavex.xdtv.library.view.toast.Toaster;
import tv.fenvavex.xdtv.library.view.toast.WindowToast;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.XDApplication;

public final class ToastUtils {

    private static String lastMessage = "";

    private static long lastShownAt;


    /**
     * Weak, so a toaster that nothing else holds can be collected; the next display then builds a
     * new one.
     */
    private static WeakReference<Toaster> toastRef;


    public static void show(int resId) {
        if (!ThreadUtils.isInMainThread()) {
            return;
        }
        // A zero resource id is ignored instead of being looked up.
        if (resId == 0) {
            return;
        }
        String message = UserSession.getApplication().getString(resId);
        display(message, Toast.LENGTH_SHORT, false);
    }

    public static void showWithDuration(int resId, long duration) {
        if (!ThreadUtils.isInMainThread()) {
            return;
        }
        if (resId == 0) {
            return;
        }
        String message = UserSession.getApplication().getString(resId);
        display(message, duration, false);
    }

    public static void showText(String message) {
        if (!ThreadUtils.isInMainThread()) {
            return;
        }
        display(message, Toast.LENGTH_SHORT, false);
    }

    public static void showLongText(String message) {
        if (!ThreadUtils.isInMainThread()) {
            return;
        }
        display(message, Toast.LENGTH_LONG, false);
    }

    public static void showErrorResource(int resource) {
        if (!ThreadUtils.isInMainThread()) {
            return;
        }
        String message = ResourceUtils.getString(resource);
        display(message, Toast.LENGTH_SHORT, true);
    }

    public static void showErrorText(String text) {
        if (!ThreadUtils.isInMainThread()) {
            return;
        }
        display(text, Toast.LENGTH_SHORT, true);
    }

    private static void display(String text, long duration, boolean showError) {
        // 相同内容2秒内不重复显示
        if (TextUtils.equals(text, lastMessage)) {
            // Only a repeat of the same text is throttled: A, then B, then A again within 2 s
            // shows all three, because lastMessage changes each time.
            if (System.currentTimeMillis() - lastShownAt < 2000) {
                return;
            }
        }
        lastMessage = text;
        XDApplication application = UserSession.getApplication();
        View layout = LayoutInflater.from(application).inflate(R.layout.hx, null);
        TextView cryptogram = (TextView) layout.findViewById(R.id.a2m);
        cryptogram.setTextColor(ResourceUtils.getColor(showError ? R.color.dx : R
                .color.dw));
        cryptogram.setText(text);

        Toaster toaster = toastRef == null ? null : toastRef.get();
        if (toaster == null) {
            ToastFactory factory = new ToastFactory();
            toaster = factory.create(application);
            toastRef = new WeakReference<Toaster>(toaster);
        }

        // A WindowToast is not reused: the current one is cancelled and a new toaster is created,
        // so one still on screen is replaced rather than updated.
        if (toaster instanceof WindowToast) {
            toaster.cancel();
            toastRef.clear();
            ToastFactory factory = new ToastFactory();
            toaster = factory.create(application);
            toastRef = new WeakReference<Toaster>(toaster);
        }

        toaster
                .setView(layout)
                .setGravity(Gravity.CENTER, 0, 0)
                .setDuration(duration)
                .show();
        // Recorded after show, so the 2-second duplicate window starts from the moment of display.
        lastShownAt = System.currentTimeMillis();

    }
}
