/*
 * MultiType item binder that shows a VScriptTag as a header row. onCreateViewHolder inflates the
 * header layout. onBindViewHolder casts the item and writes its text field into the holder's
 * TextView. Both steps go through protected hooks that subclasses can override.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.script.VScriptTag;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class MasterplateHeaderProvider extends ItemViewBinder {
  @Override
  protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
      int position = getPosition(holder);
    // The casts need a VScriptTag and this provider's ViewHolder; other types throw
    // ClassCastException.
    bindHeader((ViewHolder) holder, (VScriptTag) item, position);
  }

  @NonNull
  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return createHeaderViewHolder(inflater, parent);
  }

  protected ViewHolder createHeaderViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View header = inflater.inflate(R.layout.eu, parent, false);
    return new ViewHolder(header);
  }

  protected void bindHeader(ViewHolder holder, VScriptTag item, int position) {
    // Only the text field is shown; position is ignored.
    holder.textView.setText(item.text);
  }

  public static class ViewHolder extends SimpleViewHolder {
    /**
     * Filled from R.id.a0c by MasterplateHeaderProvider$ViewHolder_ViewBinding.
     */
    @BindView(R.id.a0c) TextView textView;

    public ViewHolder(View itemView) {
      super(itemView);
    }
  }
}
