/*
 * Binds plain String script titles into rows of the reorder list. onCreateViewHolder inflates the
 * row, and onBindViewHolder puts the string into the title view.
 * ScriptSortProvider$ViewHolder_ViewBinding assigns the holder's view fields.
 */
package tv.fenvavex.xdtv.presentation.module.program.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class ScriptSortProvider extends ItemViewBinder {

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
      int position = getPosition(holder);
    bindViewHolder((ViewHolder) holder, (String) item, position);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return newViewHolder(inflater, parent);
  }

  protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View root = inflater.inflate(R.layout.e3, parent, false);
    return new ViewHolder(root);
  }

  /**
   * Only the text is set. The position is not used, and the order button keeps whatever state the
   * layout gives it.
   */
  protected void bindViewHolder(ViewHolder holder, String item, int position) {
   holder.setTitle(item);
  }

  static class ViewHolder extends SimpleViewHolder {

    @BindView(R.id.ko) TextView tvTitle;
    /**
     * This button is bound here, but this class neither reads it nor gives it a listener.
     */
    @BindView(R.id.kn) ImageButton vOrder;

    public ViewHolder(View itemView) {
      super(itemView);
    }

    public void setTitle(String title) {
      this.tvTitle.setText(title);
    }
  }
}
