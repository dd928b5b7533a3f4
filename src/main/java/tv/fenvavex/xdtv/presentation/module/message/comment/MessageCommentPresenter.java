/*
 * Drives a list of message comments: onCreate builds a FetchMessageComments use case and loads the
 * first page, each page goes to the RvPresenter base, and row clicks are routed by the clicked
 * view's id. Any id other than R.id.lo, R.id.lm and R.id.a21 stores the row in selectedComment and
 * asks the fragment for a reply dialog. sendReply then posts a reply built from that stored row,
 * so it must come after such a click and before clearSelection. Deleting goes through a
 * confirmation dialog and, on success, removes the matching row from items and tells the adapter.
 */
package tv.fenvavex.xdtv.presentation.module.message.comment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.CommentModel;
import tv.fenvavex.xdtv.data.net.model.MessageComment;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.comment.CommentInfoUseCase;
import tv.fenvavex.xdtv.domain.usecase.comment.CommentPostUseCase;
import tv.fenvavex.xdtv.domain.message.FetchMessageComments;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class MessageCommentPresenter extends RvPresenter {
    /**
     * Set only by the fallback branch of dispatchClick and reset by clearSelection; sendReply
     * reads the video id, offset, sender uid and comment id from it.
     */
    private MessageComment selectedComment;//当前正在回复的对象

    public MessageCommentPresenter(MessageCommentFragment view) {
        super(view);
    }

    @Override public void onCreate(Bundle data) {
        // disposable must be assigned before loadData, which calls execute on it.
        disposable = createDisposable();
        loadData();
    }

    @Override public void bind(View view, int position, Object model) {
        dispatchClick(view, position, (MessageComment) model);
    }

    /**
     * Branches on the id of the clicked view, not on the position.
     */
    public void dispatchClick(View v, int position, MessageComment requireModel) {
        switch (v.getId()) {
            case R.id.lo://视频
                // Opens ViewVideoActivity with the row's video and the constant 4, using the
                // fragment's context.
                ViewVideoActivity.start(((MessageCommentFragment) view).getContext(), requireModel.getVideo(), 4);
                break;
            case R.id.lm://头像
                UserProfileFragment.startWithUser(((MessageCommentFragment) view).getActivity(), requireModel.getUserFrom());
                break;
            case R.id.a21://取消评论
                // Only asks for confirmation here; the delete request is sent from the dialog's
                // first button.
                confirmDeleteComment(requireModel.getComment().getCmId());
                break;
            default://回复评论
                // The row is kept so that sendReply can build the request once the dialog hands
                // back the text.
                selectedComment = requireModel;
                ((MessageCommentFragment) view).showCommentDialog(selectedComment);
                break;
        }
    }

    /**
     * 回复评论
     */
    public void sendReply(String message) {
        // Without a selected row there is no video to post to: debug sessions fail at once with a
        // NullPointerException, others log, show a toast and drop the reply.
        if (selectedComment == null) {
            if (UserSession.isDebugMode()) {
                throw new NullPointerException();
            }
            LogWrapper.error(TAG, "mReplyToComment为空，无法获取要评论的视频信息");
            ToastUtils.showText("遇到了一点问题，请稍后再试吧");
            return;
        }

        // The offset is the replied comment's getOffset value turned into text, so an offset of 12
        // is sent as "12".
        String vid = selectedComment.getVideo().getVid(), offset = String.valueOf(selectedComment.getComment().getOffset()), refuid = null, refcomid = null;
        // refuid stays null when the row has no sender.
        if (selectedComment != null && selectedComment.getUserFrom() != null) refuid = selectedComment.getUserFrom().getUid();
        if (selectedComment != null) refcomid = selectedComment.getComment().getCmId();
        CommentPostUseCase useCase = new CommentPostUseCase();
        // Each reply creates a new CommentPostUseCase; ReplySubscriber shows the refresh indicator
        // while it runs.
        useCase.execute(new ReplySubscriber(), new CommentPostUseCase.CommentPostQuery(vid, message, offset, refuid, refcomid));
    }

    public void clearSelection() {
        selectedComment = null;
    }

    /**
     * 确定删除评论
     */
    private void confirmDeleteComment(final String commentId) {
        // The first button's listener sends the delete; R.string.c0 is paired with a null
        // listener, so that button adds no action of its own.
        DialogUtils.showDialogIfActive(((MessageCommentFragment) view).getActivity(),
                ResourceUtils.getString(R.string.di), R.string.dr,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // The indicator is turned on before the request and turned off by
                        // DeleteCommentSubscriber on completion or error.
                        setRefreshing(true);
                        // to remove comment
                        new CommentInfoUseCase().execute(new DeleteCommentSubscriber(commentId), commentId);
                    }
                },
                R.string.c0,
                null,
                true);
    }

    @Override protected UseCase createDisposable() {
        return new FetchMessageComments();
    }

    /**
     * Fetches the page after state.cursor with the shared disposable; LoadCommentsSubscriber hands
     * the result to the base class.
     */
    @Override public void loadData() {
        disposable.execute(new LoadCommentsSubscriber(), state.cursor);
    }

    private final class ReplySubscriber extends ErrorToastSubscriber<CommentModel> {

        @Override protected void onStart() {
            super.onStart();
            setRefreshing(true);
        }

        @Override public void onNext(CommentModel commentModel) {
            super.onNext(commentModel);
        }

        /**
         * On success the fragment is told the comment was submitted and shows a toast, then
         * onRefresh is called and the indicator dismissed.
         */
        @Override public void onComplete() {
            super.onComplete();
            ((MessageCommentFragment) view).onCommentSubmitted();
            ((MessageCommentFragment) view).showSuccessToast();
            onRefresh();
            dismissRefreshing();
        }

        @Override public void onError(Throwable th) {
            super.onError(th);
            dismissRefreshing();
        }
    }

    private final class LoadCommentsSubscriber extends ErrorToastSubscriber<List<MessageComment>> {

        @Override public void onNext(List<MessageComment> commentModels) {
            super.onNext(commentModels);
            // The score of the last item is passed along with the page; a page whose last item has
            // score "1520" passes "1520", while an empty or null page passes null.
            String nextScore = null;
            if (!CollectionUtils.isEmpty(commentModels)) {
                nextScore = commentModels.get(commentModels.size() - 1).getScore();
            }
            handleResult(false, commentModels, nextScore);
        }

        @Override public void onComplete() {
            super.onComplete();
            // loadMore is called after every completed page.
            loadMore();
        }

        @Override public void onError(Throwable th) {
            super.onError(th);
            onLoadError(th);
        }
    }

    private final class DeleteCommentSubscriber extends ErrorToastSubscriber<ApiResponse> {
        /**
         * Id of the comment this request deletes, kept so the matching row can be found when the
         * response arrives.
         */
        private String mCommentId;

        public DeleteCommentSubscriber(String commentId) {
            mCommentId = commentId;
        }

        @Override public void onNext(ApiResponse apiResponse) {
            super.onNext(apiResponse);
            // Skips the list update when the view is gone or the list is empty.
            if (view != null && !CollectionUtils.isEmpty(items)) {
                int pos = 0, removePosition = -1;
                // Linear scan for the first MessageComment whose comment id equals mCommentId;
                // other item types are skipped and only the first match is removed.
                for (pos = 0; pos < items.size(); pos++) {
                    Object object = items.get(pos);
                    if (object != null && object instanceof MessageComment && ((MessageComment) object).getComment().getCmId().equals(mCommentId)) {
                        removePosition = pos;
                        break;
                    }
                }
                if (removePosition != -1) {
                    // The item leaves items before notifyItemRemoved is sent with the same index,
                    // so the adapter's count matches the data it animates.
                    items.remove(removePosition);
                    ((MessageCommentFragment) view).adapter.notifyItemRemoved(removePosition);
                }
            }
        }

        @Override public void onComplete() {
            super.onComplete();
            dismissRefreshing();
        }

        @Override public void onError(Throwable th) {
            super.onError(th);
            // On failure the indicator is dismissed and the error also goes to onLoadError, as for
            // a failed page load.
            dismissRefreshing();
            onLoadError(th);
        }
    }
}
