package android.support.transition;

import android.os.Build;
import android.view.ViewGroup;

/**
 * Chooses the helper once per process by API level: ah from 18 on, ag below.
 */
class af {

    private static ai rZ;

    static {
        if (Build.VERSION.SDK_INT >= 18) {
            rZ = new ah();
        } else {
            rZ = new ag();
        }
    }

    static ae e(ViewGroup group) {
        return rZ.e(group);
    }

    static void b(ViewGroup group, boolean suppress) {
        rZ.b(group, suppress);
    }

}
