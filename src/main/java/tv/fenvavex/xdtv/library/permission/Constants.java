/*
 * Draft preferences file name, read from a string resource when PrefNames is first initialized.
 */
package tv.fenvavex.xdtv.library.permission;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public interface Constants {
    interface PrefNames {
        String draftPrefsName = ResourceUtils.getString(R.string.bn);
    }
}
