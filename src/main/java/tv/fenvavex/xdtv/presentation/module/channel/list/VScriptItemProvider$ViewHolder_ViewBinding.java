/*
 * Connects a VScriptItemProvider.ViewHolder to its layout. The constructor looks up the title,
 * marker view, nested list and description by id in the given view and stores them in the holder,
 * and unbind clears those fields again.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class VScriptItemProvider$ViewHolder_ViewBinding<T extends VScriptItemProvider.ViewHolder> implements Unbinder {
    protected T target;

    public VScriptItemProvider$ViewHolder_ViewBinding(T target, View source) {
      this.target = target;

      target.textView = Utils.findRequiredViewAsType(source, R.id.a0c, "field 'textView'", TextView.class);
      target.vMake = Utils.findRequiredView(source, R.id.a4p, "field 'vMake'");
      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.tt, "field 'recyclerView'", RecyclerView.class);
      target.descTextView = Utils.findRequiredViewAsType(source, R.id.fn, "field 'descTextView'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind, after target has been cleared, throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.textView = null;
      target.vMake = null;
      target.recyclerView = null;
      target.descTextView = null;

      this.target = null;
    }
  }
