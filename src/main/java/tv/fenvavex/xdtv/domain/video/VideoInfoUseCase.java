package tv.fenvavex.xdtv.domain.video;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Passes the String param unchanged to ApiManager.likeVideo, with no null or empty check
 * here.
 */
public class VideoInfoUseCase extends UseCase<ApiResponse, String> {
  @Override public Observable<ApiResponse> buildUseCaseObservable(String param) {
    return ApiManager.getInstance().likeVideo(param);
  }
}
