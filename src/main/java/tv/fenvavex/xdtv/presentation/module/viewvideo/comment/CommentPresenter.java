/*
 * Loads, posts and deletes comments for the current video, and keeps the reply target. loadData
 * runs CommentListUseCase with the video id and a paging cursor, and CommentListCallback feeds
 * each page into handleResult. Posting and deleting run their own use cases. Their callbacks
 * scroll the list to the top, stop the spinner and post a CommentEvent on EventBus. The video id
 * is cached in mVid, restored from the saved "vid" key, or else asked of the fragment. Rows report
 * taps through bind, which either opens the author's profile or makes the comment the reply
 * target.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.CommentModel;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.comment.CommentInfoUseCase;
import tv.fenvavex.xdtv.domain.usecase.comment.CommentListUseCase;
import tv.fenvavex.xdtv.domain.usecase.comment.CommentPostUseCase;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.CommentEvent;

public class CommentPresenter extends RvPresenter {

  private CommentModel replyTarget;
  private String mVid;
  private CommentPostUseCase sendCommentUseCase;
  private CommentInfoUseCase deleteCommentUseCase;

  /**
   * Called by CommentProvider for row and avatar taps, and passes straight through to
   * onReplyOrProfileClick.
   */
  @Override
  public void bind(View view, int position, Object model) {
    onReplyOrProfileClick(view, position, (CommentModel) model);
  }

  public CommentPresenter(CommentFragment view) {
    super(view);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // mVid survives recreation only if the bundle carries "vid". The null checks keep the existing
    // use cases when onCreate runs again.
    if (savedInstanceState != null && savedInstanceState.containsKey("vid")) {
      mVid = savedInstanceState.getString("vid");
    }
    if (disposable == null) {
      disposable = createDisposable();
    }
    if (sendCommentUseCase == null) {
      sendCommentUseCase = new CommentPostUseCase();
    }
    if (deleteCommentUseCase == null) {
      deleteCommentUseCase = new CommentInfoUseCase();
    }
  }

  /**
   * Clears the list and refreshes the adapter only when an id was stored and the current id
   * differs from it.
   */
  public void onVideoChanged() {
    String vid = getCurrentVid();
    if (mVid != null && !vid.equals(mVid)) {
      items.clear();
      ((CommentFragment) view).notifyAdapterChanged();
    }
  }

  public void reload() {
    refresh();
  }

  public void onReset() {

  }

  public void clearReplyTarget() {
    replyTarget = null;
  }

  public CommentModel getReplyTarget() {
    return replyTarget;
  }

  /**
   * A tap on the avatar view opens the author's profile. Any other view, including the row itself,
   * makes the comment the reply target and updates the input hint.
   */
  public void onReplyOrProfileClick(View v, int position, CommentModel comment) {
    if (v.getId() == R.id.lm) {
      UserProfileFragment.startWithUser(((CommentFragment) view).getActivity(), comment.getUser());
      UserActionReporter.reportUserAction(ActionBuilder.create().setArea("2").setBigPosition("1").setSmallPosition("1").setActionId(100201).setType(4));
    } else {
      replyTarget = comment;
      ((CommentFragment) view).setReplyTarget(comment);
      UserActionReporter.reportUserAction(ActionBuilder.create().setArea("2").setBigPosition("1").setSmallPosition("2").setActionId(100201).setType(4));
    }
  }

  @Override
  protected UseCase createDisposable() {
    return new CommentListUseCase();
  }

  /**
   * A different video id clears the old items before the query, so pages of two videos never mix;
   * a null id loads nothing. The spinner is shown only for the first page, when the cursor is
   * null.
   */
  @Override public void loadData() {
    String vid = getCurrentVid();
    DebugLog.logKeyValues(TAG, "currentVid", vid, "mVid", mVid);
    if (vid != null) {
      if (!vid.equals(mVid)) {
        mVid = vid;
        items.clear();
      }
      disposable.execute(new CommentListCallback(),
          new CommentListUseCase.CommentListQuery(mVid, state.cursor));
      if (state.cursor == null) setRefreshing(true);
    }
  }

  /**
   * Prefers the stored id. When that is null or empty, it falls back to the hosting activity's id,
   * which may itself be null.
   */
  private String getCurrentVid() {
    return !TextUtils.isEmpty(mVid) ? mVid : ((CommentFragment) view).getVid();
  }

  /**
   * A reply carries the target's user uid and comment id, and a plain comment sends null for both.
   * The play position is sent as a decimal string, so 15230 becomes "15230".
   */
  public void sendComment(String text) {
    String vid = getCurrentVid();
    String playPosition = String.valueOf(((CommentFragment) view).getCurrentPlayPosition());
    String replyUid = replyTarget != null && replyTarget.getUser() != null ? replyTarget.getUser()
        .getUid() : null;
    String replyId = replyTarget == null ? null : replyTarget.getCmId();
    sendCommentUseCase.execute(new SendCommentCallback(),
        new CommentPostUseCase.CommentPostQuery(vid, text, playPosition, replyUid, replyId));
  }

  /**
   * Shows the spinner until DeleteCommentCallback finishes. The request is keyed by the comment id
   * alone.
   */
  public void deleteComment(CommentModel comment) {
    setRefreshing(true);
    deleteCommentUseCase.execute(new DeleteCommentCallback(comment), comment.getCmId());
  }

  private final class CommentListCallback extends ErrorToastSubscriber {

    @Override
    public void onNext(Object o) {
      onCommentsLoaded((List<CommentModel>) o);
    }

    @Override
    public void onComplete() {
      // When the query completes, loadMore is called and then the spinner is dismissed.
      super.onComplete();
      loadMore();
      dismissRefreshing();
      Log.d(CommentPresenter.this.TAG, "onComplete() called");
    }

    @Override
    public void onError(Throwable throwable) {
      super.onError(throwable);
      CommentPresenter.this.onLoadError(throwable);
      throwable.printStackTrace();
      dismissRefreshing();
      Log.d(CommentPresenter.this.TAG, "onError() called-->");
    }

    public void onCommentsLoaded(List<CommentModel> list) {
      super.onNext(list);
      // The next-page cursor is the score of the page's last comment, so scores "90", "75", "60"
      // give "60". An empty page gives null.
      String nextPage = CollectionUtils.isEmpty(list) ? null : list.get(list.size() - 1).getScore();
      handleResult(false, list, nextPage);
      // An empty first page focuses the input and opens the keyboard.
      if (state.isFirstPage && CollectionUtils.isEmpty(list)) {
        ((CommentFragment) view).focusInput();
      }
      Log.d(CommentPresenter.this.TAG, "onComplete() called");
    }
  }

  private final class SendCommentCallback extends ErrorToastSubscriber {
    @Override
    protected void onStart() {
      super.onStart();
      setRefreshing(true);
    }

    public void onCommentSent(CommentModel response) {
      super.onNext(response);
    }

    /**
     * After a successful post the reply is cleared and the list reloads from the top. Event code 7
     * is posted with mVid.
     */
    @Override
    public void onComplete() {
      super.onComplete();
      ((CommentFragment) view).scrollToTop2();
      ((CommentFragment) view).clearReply();
      refresh();
      dismissRefreshing();
      EventBus.getDefault().post(new CommentEvent(7, mVid));
    }

    @Override
    public void onError(Throwable e) {
      super.onError(e);
      dismissRefreshing();
    }

    @Override
    public void onNext(Object o) {
      onCommentSent((CommentModel) o);
    }
  }

  private final class DeleteCommentCallback extends ErrorToastSubscriber {
    CommentModel comment;

    public DeleteCommentCallback(CommentModel comment) {
      this.comment = comment;
    }

    /**
     * Scrolls to the top before the base completion, then posts event code 8 with mVid.
     */
    @Override
    public void onComplete() {
      ((CommentFragment) CommentPresenter.this.view).scrollToTop2();
      super.onComplete();
      dismissRefreshing();
      EventBus.getDefault().post(new CommentEvent(8, mVid));
    }

    /**
     * Removes the deleted row locally instead of reloading. A linear scan finds the first item
     * whose cmId matches; a match at index 3 removes items[3] and tells the adapter about that
     * single removal. It returns early when the list is empty or the view is gone.
     */
    public void onCommentDeleted(ApiResponse response) {
      super.onNext(response);
      if (comment == null || CommentPresenter.this.view == null
          || CollectionUtils.isEmpty(items)) {
        return;
      }
      int index = -1;
      for (int i = 0; i < items.size(); i++) {
        Object item = items.get(i);
        if (item != null && item instanceof CommentModel && ((CommentModel) item).getCmId()
            .equals(comment.getCmId())) {
          index = i;
          break;
        }
      }
      if (index != -1) {
        items.remove(index);
        ((CommentFragment) view).adapter.notifyItemRemoved(index);
      }
    }

    @Override
    public void onError(Throwable e) {
      dismissRefreshing();
      super.onError(e);
    }

    @Override
    public void onNext(Object o) {
      onCommentDeleted((ApiResponse) o);
    }
  }
}
