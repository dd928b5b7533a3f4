/*
 * Finds the six views of a script row by id in the row's root and stores them in
 * AddProgramScriptProvider's ViewHolder; unbind sets them to null and clears the target. A missing
 * id or a wrong view class fails at construction, and a second unbind throws
 * IllegalStateException.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class AddProgramScriptProvider$ViewHolder_ViewBinding<T extends AddProgramScriptProvider.ViewHolder> implements Unbinder {
  protected T target;

  public AddProgramScriptProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.at, "field 'tvTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.av, "field 'tvTitle'", TextView.class);
    target.iBtnMore = Utils.findRequiredViewAsType(source, R.id.ar, "field 'iBtnMore'", ImageButton.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.aq, "field 'tvDesc'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.au, "field 'tvTips'", TextView.class);
    // rvShots must be filled here, since the ViewHolder constructor gives it a layout manager and
    // adapter right after super(view).
    target.rvShots = Utils.findRequiredViewAsType(source, R.id.as, "field 'rvShots'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTime = null;
    target.tvTitle = null;
    target.iBtnMore = null;
    target.tvDesc = null;
    target.tvTips = null;
    target.rvShots = null;

    this.target = null;
  }
}
