/*
 * Connects a ChannelDetailSubjectProvider.ViewHolder to its layout. The constructor finds the
 * title, description, three badge views, description group and nested list by id and stores them
 * in the holder, and unbind clears them. The badge views are fetched as plain View without a type
 * check, while the others must match their declared class.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ChannelDetailSubjectProvider$ViewHolder_ViewBinding<T extends ChannelDetailSubjectProvider.ViewHolder> implements Unbinder {
    protected T target;

    public ChannelDetailSubjectProvider$ViewHolder_ViewBinding(T target, View source) {
      this.target = target;

      target.tvTitle = Utils.findRequiredViewAsType(source, R.id.ck, "field 'tvTitle'", TextView.class);
      target.tvDesc = Utils.findRequiredViewAsType(source, R.id.cd, "field 'tvDesc'", TextView.class);
      target.tvEssence = Utils.findRequiredView(source, R.id.cf, "field 'tvEssence'");
      target.tvTop = Utils.findRequiredView(source, R.id.cm, "field 'tvTop'");
      target.tvTemplate = Utils.findRequiredView(source, R.id.cj, "field 'tvTemplate'");
      target.layDesc = Utils.findRequiredViewAsType(source, R.id.ce, "field 'layDesc'", ViewGroup.class);
      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.tt, "field 'recyclerView'", RecyclerView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Unbinding twice throws, because the first call clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.tvDesc = null;
      target.tvEssence = null;
      target.tvTop = null;
      target.tvTemplate = null;
      target.layDesc = null;
      target.recyclerView = null;

      this.target = null;
    }
  }
