/*
 * Binds ScriptChooseAdd items for a MultiTypeAdapter: onCreateViewHolder inflates a row layout and
 * wraps it in a ViewHolder that receives the shared ItemBinder, and onBindViewHolder forwards the
 * item and the holder's position to bindItem.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;
import tv.fenvavex.xdtv.presentation.module.program.model.ScriptChooseAdd;

public class ScriptChooseAddProvider extends me.drakeet.multitype.ItemViewBinder {

  private ItemBinder<ScriptChooseAdd> clickListener;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
      int position = getPosition(holder);
    // The casts assume this binder is registered only for ScriptChooseAdd and only receives its
    // own ViewHolder type.
    bindItem((ViewHolder) holder, (ScriptChooseAdd) item, position);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return newViewHolder(inflater, parent);
  }

  public ScriptChooseAddProvider(ItemBinder<ScriptChooseAdd> clickListener) {
    this.clickListener = clickListener;
  }

  protected ScriptChooseAddProvider.ViewHolder newViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    // attachToRoot is false so the RecyclerView attaches the row itself while parent still
    // supplies layout params.
    View view = inflater.inflate(R.layout.d5, parent, false);
    return new ViewHolder(view, clickListener);
  }

  /**
   * Writes nothing to the holder, so the row shows the inflated layout as is.
   */
  protected void bindItem(ScriptChooseAddProvider.ViewHolder viewHolder,
      ScriptChooseAdd scriptChooseAdd,
      int position) {
  }

  class ViewHolder extends BaseViewHolder {

    private ScriptChooseAdd item;

    /**
     * Supplies the row's object through getScriptChooseAdd, so a subclass can override that
     * accessor.
     */
    @Override protected Object getItem() {
      return getScriptChooseAdd();
    }

    public ViewHolder(View view, ItemBinder<ScriptChooseAdd> clickListener) {
      super(view, clickListener);
    }

    protected ScriptChooseAdd getScriptChooseAdd() {
      return item;
    }
  }
}
