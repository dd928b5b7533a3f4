/*
 * Picks a Toaster for a context: a SystemToast when the app's notification app-op is allowed,
 * otherwise a WindowToast that draws its own window. The check reads an AppOpsManager constant and
 * method through reflection. Any failure in that check, and any device below KitKat, counts as not
 * allowed.
 */
package tv.fenvavex.xdtv.library.view.toast;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastFactory {
    // APPOPS_MODE_ALLOWED = 0
    // APPOPS_MODE_DEFAULT = 3
    // APPOPS_MODE_ERRORED = 2
    // APPOPS_MODE_IGNORED = 1
    private int cachedOpCode = -1;

    private Toaster toast;

    public Toaster create(Context context) {
        if (isNotificationAllowed(context)) {
            // Each call builds a new toaster and overwrites the stored one.
            toast = new SystemToast(context);
        } else {
            toast = new WindowToast(context);
        }
        return toast;
    }

    private static boolean isNotificationAllowed(Context context) {
        boolean allowed = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo mAppInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = mAppInfo.uid;

            try {
                Class<?> mAppOpsManagerClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = mAppOpsManagerClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                Field field = mAppOpsManagerClass.getDeclaredField("OP_POST_NOTIFICATION");
                // field.get ignores its argument for a static field, so Integer.class only fills
                // the parameter.
                int op = ((Integer) field.get(Integer.class)).intValue();

                Integer result = (Integer) checkOpNoThrowMethod.invoke(mAppOps, op, uid,
                pkg);
                // Any mode other than 0, including the default mode 3, leads to a WindowToast.
                allowed = (result.intValue() == 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return allowed;
    }

}
