/*
 * Binds ScriptAdd items into fixed-height cells of a three-column grid. onCreateViewHolder
 * inflates the cell and sets its height, and onBindViewHolder only hands the item to the holder. A
 * click on the cell posts a ShotScriptEvent on the default EventBus carrying the wrapped
 * ShotScript.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.program.model.ScriptAdd;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ShotScriptEvent;

public class ScriptAddProvider extends ItemViewBinder {
  /**
   * The cell height is the screen width minus two of each margin dimension, split in three with
   * integer division. For a 1080 px screen with 30 px and 16 px margins, that is (1080 − 60 − 32)
   * / 3 = 329 px. It is computed once, when the class is initialised.
   */
  private static final int itemWidth = (DeviceInfo.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.ts) * 2 - ResourceUtils.getDimensionPixelSize(R.dimen.s_) * 2) / 3;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
      int position = getPosition(holder);
    bindItem((ScriptAddViewHolder)holder, (ScriptAdd) item, position);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return newViewHolder(inflater, parent);
  }

  protected ScriptAddViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View root = inflater.inflate(R.layout.cm, parent, false);
    return new ScriptAddViewHolder(root);
  }

  protected void bindItem(ScriptAddViewHolder holder, ScriptAdd item, int position) {
    holder.setScript(item);
  }

  static class ScriptAddViewHolder extends SimpleViewHolder {
    private ScriptAdd script;

    public ScriptAddViewHolder(View itemView) {
      super(itemView);
      // The height is set in the constructor, so every cell gets the same height before its first
      // bind, whatever the layout declares.
      itemView.getLayoutParams().height = itemWidth;
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // A cell that is not yet bound, or holds a ScriptAdd without a script, ignores clicks.
          if (script != null && script.shotScript != null) {
            EventBus.getDefault().post(new ShotScriptEvent(script.shotScript));
          }
        }
      });
    }

    public void setScript(ScriptAdd script) {
      this.script = script;
    }
  }
}
