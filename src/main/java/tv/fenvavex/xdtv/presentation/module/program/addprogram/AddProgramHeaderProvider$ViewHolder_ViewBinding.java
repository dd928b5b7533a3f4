/*
 * Finds the six views of the Topic header row by id inside the row's root and stores them in
 * AddProgramHeaderProvider's ViewHolder; unbind sets them all to null. Every lookup is required,
 * so a missing id or a view of the wrong class fails at construction. Calling unbind a second time
 * throws IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class AddProgramHeaderProvider$ViewHolder_ViewBinding<T extends AddProgramHeaderProvider.ViewHolder> implements Unbinder {
  protected T target;

  public AddProgramHeaderProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The header ViewHolder's constructor configures mToolbar and descWrapView right after
    // super(view), so these fields must be filled by then.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.ax, "field 'mToolbar'", CustomToolbar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.aw, "field 'mTvTitle'", TextView.class);
    target.vDescContainer = Utils.findRequiredView(source, R.id.ao, "field 'vDescContainer'");
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.an, "field 'tvDesc'", TextView.class);
    target.descWrapView = Utils.findRequiredView(source, R.id.fo, "field 'descWrapView'");
    target.descImageView = Utils.findRequiredViewAsType(source, R.id.fl, "field 'descImageView'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvTitle = null;
    target.vDescContainer = null;
    target.tvDesc = null;
    target.descWrapView = null;
    target.descImageView = null;

    this.target = null;
  }
}
