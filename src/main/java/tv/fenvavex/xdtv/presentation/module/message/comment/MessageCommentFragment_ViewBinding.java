package tv.fenvavex.xdtv.presentation.module.message.comment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class MessageCommentFragment_ViewBinding<T extends MessageCommentFragment>
  extends BaseRvFragment_ViewBinding<T>
{
  public MessageCommentFragment_ViewBinding(T paramT, View paramView)
  {
    super(paramT, paramView);
    paramT.mTvTitle = Utils.findRequiredViewAsType(paramView, R.id.a2j, "field 'mTvTitle'", TextView.class);
    paramT.mToolbar = Utils.findRequiredViewAsType(paramView, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
  }
  
  @Override
  public void unbind()
  {
    MessageCommentFragment localMessageCommentFragment = (MessageCommentFragment)this.target;
    // The target is read before super.unbind, so these two fields can still be cleared after the
    // base binding is released.
    super.unbind();
    localMessageCommentFragment.mTvTitle = null;
    localMessageCommentFragment.mToolbar = null;
  }
}
