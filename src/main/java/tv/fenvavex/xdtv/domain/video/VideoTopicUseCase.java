/*
 * Passes a video id and a tid from TopicParams to ApiManager.transferVideo; buildUseCaseObservable
 * casts its untyped params to TopicParams, so any other type throws ClassCastException before a
 * request is built.
 */
package tv.fenvavex.xdtv.domain.video;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class VideoTopicUseCase extends UseCase {
  @Override public Observable buildUseCaseObservable(Object params) {
    return transferVideo((TopicParams) params);
  }

  public Observable<ApiResponse> transferVideo(TopicParams topicParams) {
    return ApiManager.getInstance().transferVideo(topicParams.vid, topicParams.tid);
  }

  public static class TopicParams {
    public String vid;
    public String tid;

    public TopicParams(String vid, String tid) {
      this.vid = vid;
      this.tid = tid;
    }
  }
}
