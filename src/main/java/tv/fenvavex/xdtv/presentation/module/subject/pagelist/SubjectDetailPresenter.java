/*
 * Loads paged cards for one subject and opens the video screen when one is clicked. onCreate
 * restores the sort order, subject id and event context from the saved bundle, picks a fetch use
 * case by sort order, then calls loadData. loadData builds the matching params with the shared
 * paging cursor. ResultSubscriber hands each page to the base list handling. The empty footer's
 * height comes from ScreenOffset events that carry this page's event context.
 */
package tv.fenvavex.xdtv.presentation.module.subject.pagelist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.domain.topic.FetchCardsByTid;
import tv.fenvavex.xdtv.domain.topic.FetchCardsByTidAlt;
import tv.fenvavex.xdtv.domain.topic.FetchCardsByTidPaged;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.model.ScreenOffset;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.card.CardListPresenter;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.subject.SubjectOrder;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class SubjectDetailPresenter extends CardListPresenter {

  private SubjectOrder pageType;
  private String subjectId;
  private int height;
  private long subjectEventContext;

  /**
   * NEWEST uses FetchCardsByTidAlt, INTEGRATED uses FetchCardsByTidPaged, and any other value,
   * including null, uses FetchCardsByTid. loadData branches on pageType the same way, so each use
   * case gets its own params class and the two methods must change together.
   */
  @Override protected UseCase createDisposable() {
    if (pageType == SubjectOrder.NEWEST) {
      return new FetchCardsByTidAlt();
    }
    if (pageType == SubjectOrder.INTEGRATED) {
      return new FetchCardsByTidPaged();
    }
    return new FetchCardsByTid();
  }

  public SubjectDetailPresenter(SubjectDetailPageFragment view) {
    super(view);
  }

  @Override public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // With no bundle the fields keep their defaults (null, null, 0), so loadData below returns at
    // once because subjectId is empty.
    if (savedState != null) {
      pageType = (SubjectOrder) savedState.getSerializable("page_type");
      subjectId = savedState.getString("subject_id");
      subjectEventContext = savedState.getLong("event_context");
    }
    // Must come after the restore above, because the choice of use case depends on pageType.
    disposable = createDisposable();
    loadData();
  }

  @Override public void loadData() {
    // No request is made until a subject id and a use case both exist.
    if (TextUtils.isEmpty(subjectId) || disposable == null) return;
    if (pageType == SubjectOrder.INTEGRATED) {
      FetchCardsByTidPaged.TidPageParams tidpParams =
          new FetchCardsByTidPaged.TidPageParams();
      tidpParams.tid = subjectId;
      // The page number is the base presenter's shared cursor, so each call fetches whatever page
      // the state currently points at.
      tidpParams.page = state.cursor;
      disposable.execute(new ResultSubscriber(), tidpParams);
    } else if (pageType == SubjectOrder.NEWEST) {
      FetchCardsByTidAlt.TidAltParams params = new FetchCardsByTidAlt.TidAltParams();
      params.tid = subjectId;
      params.page = state.cursor;
      disposable.execute(new ResultSubscriber(), params);
    } else {
      FetchCardsByTid.TidParams tidParams = new FetchCardsByTid.TidParams();
      tidParams.tid = subjectId;
      tidParams.page = state.cursor;
      disposable.execute(new ResultSubscriber(), tidParams);
    }
  }

  private final class ResultSubscriber extends ErrorToastSubscriber<List<CardItemModel>> {

    @Override public void onNext(List<CardItemModel> result) {
      handleResult(result);
    }

    public void handleResult(List<CardItemModel> result) {
      super.onNext(result);

      // The hint is the score of the last item on the page; for example, with three items it is
      // the third item's score. It is null when the page is null or empty.
      String hintTime = CollectionUtils.isEmpty(result) ? null : result.get(result.size() - 1)
          .getScore();

      // Runs after super.onNext(result), before the outer handler gets the page.
      if (playController != null) playController.markPlayButtons(result);

      // Passes false with the page and its hint to the presenter's own result handler.
      SubjectDetailPresenter.this.handleResult(false, result, hintTime);
    }

    @Override public void onStart() {
      super.onStart();
      // Refreshes the empty footer as soon as a request starts.
      refreshEmptyFooter();
    }

    @Override public void onError(final Throwable cause) {
      super.onError(cause);
      onLoadError(cause);
    }
  }

  @Override protected boolean canAutoPlay() {
    return false;
  }

  /**
   * NEWEST gives 2, HOTTEST gives 3, and anything else, such as INTEGRATED or null, gives 1. This
   * value is passed to the video screen on click.
   */
  public int getSourceType() {
    return (this.pageType == SubjectOrder.NEWEST) ? 2
            : (this.pageType == SubjectOrder.HOTTEST ? 3 : 1);
  }

  @Override public EmptyModel createEmptyItem() {
    // Uses the height from the latest matching offset event, or 0 if none has arrived yet.
    return new EmptyModel("", height);
  }

  @Subscribe public void appBarLayoutHeightEvent(ScreenOffset offset) {
    // Only events whose startTime equals this page's event context are used, so offsets meant for
    // other pages are ignored. Example: a bottom offset of 900 px, with 100 dp being 300 px at
    // density 3, gives a footer height of 600.
    if (offset.startTime == subjectEventContext) {
      height = offset.getBottomOffset() - DeviceInfo.dipToPx(100);
      refreshEmptyFooter();
    }
  }

  @Override public void bind(View v, int pos, Object type) {
    onVideoClicked(v, pos, (HomeContent) type);
  }

  public void onVideoClicked(View v, int pos, HomeContent homeVideo) {
    // Only indexes inside items are accepted; with 5 items that is 0 to 4, so -1 or 5 return
    // without navigating.
    if (pos < 0 || pos > this.items.size() - 1) return;
    ViewVideoActivity.start(((SubjectDetailPageFragment) this.view).getContext(), homeVideo,
        getSourceType());
  }
}
