/*
 * Butter Knife binding that finds the toolbar and the channel-name TextView in the source view by
 * id, assigns them to the activity's fields, and clears those fields again in unbind.
 */
package tv.fenvavex.xdtv.presentation.module.channel.hightlight;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class ChannelBestSubjectListActivity_ViewBinding<T extends
  ChannelBestSubjectListActivity> implements Unbinder {
  protected T target;

  public ChannelBestSubjectListActivity_ViewBinding(T target,
                                                    View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R
                                                     .id
                                                     .c8, "field 'mToolbar'",
                                                   CustomToolbar.class);
    target.mTvChannelName = Utils.findRequiredViewAsType(source, R
                                                           .id
                                                           .c6, "field 'mTvChannelName'",
                                                         TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call fails with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvChannelName = null;

    this.target = null;
  }
}
