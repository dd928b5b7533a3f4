/*
 * Small app-wide helpers for three jobs: copying text to the clipboard with the API that fits the
 * running platform level, marking in a caller's boolean array which packages are installed, and
 * reporting an error. An error is thrown in debug mode; otherwise it is logged and optionally
 * toasted. The package check and the error path both reach the application through UserSession.
 */
package tv.fenvavex.xdtv.library.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.ClipboardManager;

import io.realm.internal.Util;

import tv.fenvavex.xdtv.presentation.UserSession;

public class AppUtils {

    @SuppressLint("NewApi")
    public static final void copyToClipboard(Context context, String text) {
        // Below Honeycomb only the older text-only clipboard service exists; newer levels take a
        // ClipData whose label and text are both the copied string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * resultOutputArray must be at least as long as packageNames. Slot i is set to true when the
     * package is found, and a missing package leaves its slot as the caller had it. A null or
     * empty name array returns before any lookup.
     */
    public static void checkPackagesInstalled(String[] packageNames, boolean[] resultOutputArray) {
        if (CollectionUtils.isEmpty(packageNames)) {
            return;
        }
        PackageManager pm = getContext().getPackageManager();
        PackageInfo info;
        for (int i = 0; i < packageNames.length; i++) {
            try {
                info = pm.getPackageInfo(packageNames[i], PackageManager.GET_SIGNATURES);
                resultOutputArray[i] = (info != null);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private static Context getContext() {
        return UserSession.getApplication();
    }

    /**
     * When UserSession.isDebugMode() is true, the exception is thrown instead of being
     * logged and toasted.
     */
    public static void handleError(final String msg, final boolean toastMessage) {
        // The exception is built before the debug check so that its stack trace can be logged even
        // when it is not thrown.
        RuntimeException exception = new RuntimeException(msg);
        if (UserSession.isDebugMode()) {
            throw exception;
        }

        LogWrapper.error("\u53d1\u751f\u4e86\u9519\u8bef\uff1a", Util.getStackTrace(exception));

        if (toastMessage) {
            ToastUtils.showText(msg);
        }
    }
}
