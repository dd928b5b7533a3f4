/*
 * Drives the message tab's list. loadData fetches the unread counts along with each first page and
 * pages the conversations by cursor. ChatListSubscriber puts the four category models before the
 * first page's conversations, hands the page to handleResult and calls loadMore in onComplete. The
 * category models are fields, so their counts can be updated in place and matched by identity in
 * bind. showHasNew spreads the counts over those models, the tab badge and the feedback markers,
 * and posts them on EventBus.
 */
package tv.fenvavex.xdtv.presentation.module.message.main;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.ChatModel;
import tv.fenvavex.xdtv.data.net.model.MessageHasNew;
import tv.fenvavex.xdtv.domain.message.FetchMessageHasNew;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.chat.ChatListUseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemClickListener;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.main.TabIndicators;
import tv.fenvavex.xdtv.presentation.module.message.chat.ChatActivity;
import tv.fenvavex.xdtv.presentation.module.message.main.event.MessageHasNewEvent;
import tv.fenvavex.xdtv.presentation.module.message.main.model.MessageModel;
import tv.fenvavex.xdtv.presentation.module.push.event.PushEvent;

/**
 * Message tab: four category rows (likes, new followers, comments, notifications) with their
 * unread counts from /message/hasNew, followed by the conversations, paged by score.
 */
public class MessageMainPresenter extends RvPresenter<MessageFragment, MessageModel>
        implements ItemClickListener<ChatModel> {

    /**
     * Created once and reused on every first page, so their counts survive paging and the identity
     * checks in bind keep working.
     */
    private final MessageModel likeModel = new MessageModel(ResourceUtils.getString(R.string.g_), R.drawable.msg_like);
    private final MessageModel followModel = new MessageModel(ResourceUtils.getString(R.string.he), R.drawable.msg_follow);
    private final MessageModel commentModel = new MessageModel(ResourceUtils.getString(R.string.dh), R.drawable.msg_comment);
    private final MessageModel notificationModel = new MessageModel(ResourceUtils.getString(R.string.msg_notification), R.drawable.msg_notification);

    private final FetchMessageHasNew hasNewUseCase = new FetchMessageHasNew();

    public MessageMainPresenter(MessageFragment view) {
        super(view);
    }

    @Override public void onCreate(Bundle b) {
        // loadData uses disposable, so it has to be set here before the first load.
        disposable = createDisposable();
        loadData();
    }

    @Override protected UseCase createDisposable() {
        return new ChatListUseCase();
    }

    @Override public void loadData() {
        // The counts are fetched again with every first page, so a refresh updates the badge too.
        if (state.isFirstPage) {
            loadHasNew();
        }
        // The cursor for the next page is the score of the last chat, worked out in
        // ChatListSubscriber.
        disposable.execute(new ChatListSubscriber(), state.cursor);
    }

    private void loadHasNew() {
        hasNewUseCase.execute(new ErrorToastSubscriber<MessageHasNew>() {
            @Override public void onNext(MessageHasNew hasNew) {
                showHasNew(hasNew);
            }
        }, null);
    }

    private void showHasNew(MessageHasNew hasNew) {
        // The counts arrive asynchronously, and by then the view may be gone.
        if (view == null || hasNew == null) return;
        likeModel.setMessageNum(hasNew.getLike());
        followModel.setMessageNum(hasNew.getWatch());
        commentModel.setMessageNum(hasNew.getComment());
        notificationModel.setMessageNum(hasNew.getSystem());
        view.notifyAdapterChanged();
        // The badge adds all five counts, letter included, though letter has no category row: 2
        // likes, 1 follow, 0 comments, 0 system and 3 letters show 6.
        TabIndicators.setBadgeCount("TAB_MESSAGE", hasNew.getLike() + hasNew.getWatch()
                + hasNew.getComment() + hasNew.getSystem() + hasNew.getLetter());
        if (hasNew.getFeedback() > 0) {
            // The flag marks unread feedback until the settings list shows its red point.
            TabIndicators.enabled = true;
            TabIndicators.setSelected("TAB_USER_PAGE", true);
            TabIndicators.setSelected("TAB_MORE", true);
        }
        // The whole response goes out to other subscribers, including fields not shown on this
        // tab.
        EventBus.getDefault().post(new MessageHasNewEvent(hasNew));
    }

    /**
     * Opening a category clears its count, as the detail screen shows those messages.
     */
    @Override public void bind(View v, int position, MessageModel model) {
        if (view == null) return;
        // Clearing happens before the detail opens, so the row shows no count on return.
        model.setMessageNum(0);
        view.notifyAdapterChanged();
        if (model == likeModel) {
            MessageDetailActivity.openLikeDetail(view.getActivity());
        } else if (model == followModel) {
            MessageDetailActivity.openFollowDetail(view.getActivity());
        } else if (model == commentModel) {
            MessageDetailActivity.openCommentDetail(view.getActivity());
        } else if (model == notificationModel) {
            MessageDetailActivity.openNotificationDetail(view.getActivity());
        }
    }

    /**
     * The row and its delete area share this listener. There is no server call to delete a
     * conversation, so delete only drops the row from the list.
     */
    @Override public void onItemClick(View v, int position, ChatModel chat) {
        if (view == null) return;
        if (v.getId() == R.id.m2) {
            // The chat is found by indexOf rather than by the click position, which also counts
            // the category rows; a chat no longer in items is ignored.
            int index = items.indexOf(chat);
            if (index >= 0) {
                items.remove(index);
                view.notifyAdapterChanged();
            }
        } else {
            // The unread count is cleared locally only, before the chat screen opens with the
            // user's uid and the user itself.
            chat.setUnreadNum(0);
            view.notifyAdapterChanged();
            Bundle bundle = new Bundle();
            bundle.putString("uid", chat.getUser().getUid());
            bundle.putParcelable("user", chat.getUser());
            ChatActivity.start(view.getActivity(), bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onPushEvent(PushEvent event) {
        if (view != null) {
            refresh();
        }
    }

    @Override public void onDestroy() {
        // hasNewUseCase is not the presenter's disposable, so it is disposed here on its own.
        hasNewUseCase.dispose();
        super.onDestroy();
    }

    private final class ChatListSubscriber extends ErrorToastSubscriber<List<ChatModel>> {

        @Override public void onNext(List<ChatModel> chats) {
            super.onNext(chats);
            // An empty or null page gives a null cursor, and the last argument of handleResult
            // reports whether the page had no chats.
            String cursor = CollectionUtils.isEmpty(chats) ? null : chats.get(chats.size() - 1).getScore();
            List<Object> list = new ArrayList<>();
            // The category rows lead the first page only.
            if (state.isFirstPage) {
                list.add(likeModel);
                list.add(followModel);
                list.add(commentModel);
                list.add(notificationModel);
            }
            // A null list adds nothing beyond the category rows, if any.
            if (chats != null) list.addAll(chats);
            handleResult(false, list, cursor, CollectionUtils.isEmpty(chats));
        }

        @Override public void onComplete() {
            super.onComplete();
            loadMore();
        }

        @Override public void onError(Throwable e) {
            super.onError(e);
            // The error goes to onLoadError after the base subscriber has handled it.
            onLoadError(e);
        }
    }
}
