/*
 * Fills the seven view fields of MessageCommentProvider.ViewHolder from the row view by id. Each
 * view is required and checked against its expected type, so a layout without one of these ids
 * fails at binding. unbind clears all seven and then drops target, so the same binding cannot be
 * used twice.
 */
package tv.fenvavex.xdtv.presentation.module.message.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class MessageCommentProvider$ViewHolder_ViewBinding<T extends MessageCommentProvider.ViewHolder>
  implements Unbinder
{
  /**
   * Held until unbind; null afterwards marks the bindings as already cleared.
   */
  protected T target;
  
  public MessageCommentProvider$ViewHolder_ViewBinding(T target, View source)
  {
    this.target = target;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.lm, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'tvTitle'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.a1z, "field 'tvComment'", TextView.class);
    target.tvInnerComment = Utils.findRequiredViewAsType(source, R.id.a26, "field 'tvInnerComment'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.a2i, "field 'tvTime'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.a21, "field 'tvDelete'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.lo, "field 'ivCover'", ImageView.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind reaches this check after target was set to null and throws, instead of
    // failing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.ivAvatar = null;
    target.tvTitle = null;
    target.tvComment = null;
    target.tvInnerComment = null;
    target.tvTime = null;
    target.tvDelete = null;
    target.ivCover = null;
    // Cleared last, after the fields, so the null check above catches any repeated call.
    this.target = null;
  }
}
