/*
 * Loads the system notifications page by page and answers taps on their rows. onCreate creates the
 * FetchMessageNotifications use case and starts the first load with the current cursor from the
 * base state. Each page passes through handleResult together with the score of its last item,
 * which becomes the cursor for the next request. Once the page is delivered, the base loadMore is
 * called. A tap follows the item's scheme as a deep link, otherwise opens the sender's profile,
 * and does nothing when the item has neither.
 */
package tv.fenvavex.xdtv.presentation.module.message.notification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.data.net.model.MessageNotification;
import tv.fenvavex.xdtv.domain.message.FetchMessageNotifications;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;

/**
 * Loads the system notifications by cursor. A tap follows the notification's scheme, or opens the
 * sender's profile when there is no scheme.
 */
public class MessageNotificationPresenter extends RvPresenter<MessageNotificationFragment, MessageNotification> {

    public MessageNotificationPresenter(MessageNotificationFragment view) {
        super(view);
    }

    @Override public void onCreate(Bundle data) {
        // The use case has to exist before loadData, which executes it straight away.
        disposable = createDisposable();
        loadData();
    }

    @Override public void bind(View v, int position, MessageNotification item) {
        // A scheme takes priority over the sender. For example, an item with both a scheme and a
        // sender is routed by its scheme, and the profile is not opened.
        if (!TextUtils.isEmpty(item.getScheme())) {
            DeepLinkRouter.getInstance().parseUri(item.getScheme()).route(view.getActivity());
        } else if (item.getFromUser() != null) {
            UserProfileFragment.startWithUser(view.getActivity(), item.getFromUser());
        }
    }

    @Override protected UseCase createDisposable() {
        return new FetchMessageNotifications();
    }

    @Override public void loadData() {
        // The cursor is read from the shared base state on each call, so each load continues from
        // where the last delivered page ended.
        disposable.execute(new LoadNotificationsSubscriber(), state.cursor);
    }

    private final class LoadNotificationsSubscriber extends ErrorToastSubscriber<List<MessageNotification>> {

        @Override public void onNext(List<MessageNotification> notifications) {
            super.onNext(notifications);
            String nextScore = null;
            if (!CollectionUtils.isEmpty(notifications)) {
                // Example: for a page of 20 items, the score of the 20th item is the next cursor.
                // For an empty or null page the cursor is null, and that is passed on unchanged.
                nextScore = notifications.get(notifications.size() - 1).getScore();
            }
            handleResult(false, notifications, nextScore);
        }

        @Override public void onComplete() {
            super.onComplete();
            loadMore();
        }

        @Override public void onError(Throwable th) {
            super.onError(th);
            // The base subscriber shows the error toast first, then the base presenter is told
            // that the load failed.
            onLoadError(th);
        }
    }
}
