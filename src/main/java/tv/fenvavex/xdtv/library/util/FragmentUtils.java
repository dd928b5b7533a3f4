package tv.fenvavex.xdtv.library.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment and app-exit helpers.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /** Leaves the app: this activity and every one below it in its task are finished. */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }
}
