/*
 * Feedback row binder that inflates layout df and, for every row, shows the fixed name from string
 * resource f7 with the avatar URL read from UserSession at bind time.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback.provider;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.model.FeedbackModelRight;

public class FeedbackRightProvider extends FeedbackProvider<FeedbackModelRight, ViewHolder> {

    public FeedbackRightProvider(ItemBinder<FeedbackModelRight> listener) {
        super(listener);
    }

    @Override
    int getLayoutId() {
        return R.layout.df;
    }

    @Override
    String getUserName() {
        return ResourceUtils.getString(R.string.f7);
    }

    @Override
    String getAvatarUrl() {
        return UserSession.getAvatar();
    }
}
