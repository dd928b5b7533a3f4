/*
 * Binds letters from the other party. The avatar and name come from a UserDetailInfo given through
 * setUserInfo, the row uses its own layout, and avatar taps go to the listener passed in. Until
 * setUserInfo is called, both getters return null.
 */
package tv.fenvavex.xdtv.presentation.module.message.chat.adapter;

import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.message.chat.model.LetterModelLeft;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.provider.ViewHolder;

public class LeftLetterAdapter
  extends BaseLetterAdapter<LetterModelLeft, ViewHolder>
{
  UserDetailInfo userInfo;
  
  public LeftLetterAdapter(ItemBinder<LetterModelLeft> presenter, View.OnClickListener avatarClickListener)
  {
    super(presenter, avatarClickListener);
  }
  
  @Override
  String getAvatarUrl()
  {
    if (this.userInfo != null) {
      return this.userInfo.getAvatar();
    }
    return null;
  }
  
  @Override
  int getLayoutId()
  {
    return R.layout.de;
  }
  
  @Override
  String getUserName()
  {
    if (this.userInfo != null) {
      return this.userInfo.getName();
    }
    return null;
  }
  
  /**
   * Only stores the info; rows that are already bound keep their old name and avatar until they
   * are bound again.
   */
  public void setUserInfo(UserDetailInfo userInfo)
  {
    this.userInfo = userInfo;
  }
}
