/*
 * Fetches one video's detail by passing the String param unchanged to ApiManager.getVideoDetail
 * and returning its Observable of VideoDetail.
 */
package tv.fenvavex.xdtv.domain.video;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class VideoDetailUseCase extends UseCase<VideoDetail, String> {
  @Override public Observable<VideoDetail> buildUseCaseObservable(String param) {
    return ApiManager.getInstance().getVideoDetail(param);
  }
}
