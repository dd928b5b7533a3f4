/*
 * Binds the current user's own letters, with the avatar from UserSession, a fixed string resource
 * as the name and a separate layout. No avatar listener is passed, so avatar taps on these rows do
 * nothing.
 */
package tv.fenvavex.xdtv.presentation.module.message.chat.adapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.message.chat.model.LetterModelRight;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.provider.ViewHolder;

public class RightLetterAdapter
  extends BaseLetterAdapter<LetterModelRight, ViewHolder>
{
  public RightLetterAdapter(ItemBinder<LetterModelRight> presenter)
  {
    super(presenter);
  }
  
  @Override
  String getAvatarUrl()
  {
    // Read on each bind, so a changed session avatar appears once rows are bound again.
    return UserSession.getAvatar();
  }
  
  @Override
  int getLayoutId()
  {
    return R.layout.df;
  }
  
  @Override
  String getUserName()
  {
    return ResourceUtils.getString(R.string.f7);
  }
}
