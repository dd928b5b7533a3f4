package tv.fenvavex.xdtv.presentation.module.message.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

/**
 * Fills the holder's seven view fields from the row view. findRequiredViewAsType fails at once,
 * naming the field, when an id is missing or has the wrong type.
 */
public class MessageCommentProvider$ViewHolder_ViewBinding<T extends MessageCommentProvider.ViewHolder>
  implements Unbinder
{
  protected T target;
  
  public MessageCommentProvider$ViewHolder_ViewBinding(T paramT, View paramView)
  {
    this.target = paramT;
    paramT.ivAvatar = Utils.findRequiredViewAsType(paramView, R.id.lm, "field 'ivAvatar'", ImageView.class);
    paramT.tvTitle = Utils.findRequiredViewAsType(paramView, R.id.a2j, "field 'tvTitle'", TextView.class);
    paramT.tvComment = Utils.findRequiredViewAsType(paramView, R.id.a1z, "field 'tvComment'", TextView.class);
    paramT.tvInnerComment = Utils.findRequiredViewAsType(paramView, R.id.a26, "field 'tvInnerComment'", TextView.class);
    paramT.tvTime = Utils.findRequiredViewAsType(paramView, R.id.a2i, "field 'tvTime'", TextView.class);
    paramT.tvDelete = Utils.findRequiredViewAsType(paramView, R.id.a21, "field 'tvDelete'", TextView.class);
    paramT.ivCover = Utils.findRequiredViewAsType(paramView, R.id.lo, "field 'ivCover'", ImageView.class);
  }
  
  /**
   * unbind may run only once; a second call finds target null and throws. Every field is nulled,
   * so afterwards the holder keeps no views.
   */
  @Override
  public void unbind()
  {
    Object localObject = this.target;
    if (localObject == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    ((MessageCommentProvider.ViewHolder)localObject).ivAvatar = null;
    ((MessageCommentProvider.ViewHolder)localObject).tvTitle = null;
    ((MessageCommentProvider.ViewHolder)localObject).tvComment = null;
    ((MessageCommentProvider.ViewHolder)localObject).tvInnerComment = null;
    ((MessageCommentProvider.ViewHolder)localObject).tvTime = null;
    ((MessageCommentProvider.ViewHolder)localObject).tvDelete = null;
    ((MessageCommentProvider.ViewHolder)localObject).ivCover = null;
    this.target = null;
  }
}
