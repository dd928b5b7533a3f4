/*
 * Finds the fragment's title and toolbar views by id after the base binding, and clears them after
 * the base unbind. findRequiredViewAsType throws if either view is missing or has another type.
 */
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
  public MessageCommentFragment_ViewBinding(T target, View source)
  {
    super(target, source);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvTitle'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
  }
  
  @Override
  public void unbind()
  {
    // The target is copied to a local first because the base unbind may clear this.target.
    T target = this.target;
    super.unbind();
    target.mTvTitle = null;
    target.mToolbar = null;
  }
}
