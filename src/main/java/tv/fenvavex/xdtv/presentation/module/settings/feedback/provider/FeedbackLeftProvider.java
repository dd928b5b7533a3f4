/*
 * Feedback row binder that inflates layout de and takes the shown name and avatar URL from a
 * UserDetailInfo set after construction.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback.provider;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.model.FeedbackModelLeft;

public class FeedbackLeftProvider extends FeedbackProvider<FeedbackModelLeft, ViewHolder> {

    /**
     * Null until setUserInfo is called; while null, both getUserName and getAvatarUrl return null,
     * so rows bound earlier get no name and no avatar URL.
     */
    UserDetailInfo userInfo;

    public FeedbackLeftProvider(ItemBinder<FeedbackModelLeft> listener) {
        super(listener);
    }

    public void setUserInfo(UserDetailInfo info) {
        this.userInfo = info;
    }

    @Override
    int getLayoutId() {
        return R.layout.de;
    }

    @Override
    String getUserName() {
        return userInfo != null ? userInfo.getName() : null;
    }

    @Override
    String getAvatarUrl() {
        return userInfo != null ? userInfo.getAvatar() : null;
    }
}
