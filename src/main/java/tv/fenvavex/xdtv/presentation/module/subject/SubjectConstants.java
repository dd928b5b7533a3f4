/*
 * Constants shared by the subject screens: three tab labels and a one-second timeout converted by
 * TimeUtils.secondsToMicros. Interface fields are implicitly public static final. The labels are
 * resolved through ResourceUtils when the interface is initialized.
 */
package tv.fenvavex.xdtv.presentation.module.subject;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;

public interface SubjectConstants {
  List<String> tabTitles = new ArrayList<String>() {
    {
      add(ResourceUtils.getString(R.string.k8));
      add(ResourceUtils.getString(R.string.k_));
      add(ResourceUtils.getString(R.string.k9));
    }
  };

  long timeout = TimeUtils.secondsToMicros(1.0f);
}
