package tv.fenvavex.xdtv.presentation;

import android.content.pm.ApplicationInfo;

/**
 * How the app was built: a debuggable build counts as debug.
 */
public class AppEnv {
    public static boolean isDebug() {
        return UserSession.getApplication() != null
                && (UserSession.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
