/*
 * Requests simple videos for a cid and page through getSimpleVideos and emits the list unchanged.
 */
package tv.fenvavex.xdtv.domain.usecase.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class SimpleVideoUseCase extends UseCase<List<SimpleVideo>, SimpleVideoUseCase.VideoQuery> {
  @Override public Observable<List<SimpleVideo>> buildUseCaseObservable(
      SimpleVideoUseCase.VideoQuery videoQuery) {
    return ApiManager.getInstance().getSimpleVideos(videoQuery.cid, videoQuery.page);
  }

  /**
   * Has no constructor, so both fields stay null until set. cid goes first in the call even though
   * page is declared first.
   */
  public static class VideoQuery {
    public String page;
    public String cid;
  }
}
