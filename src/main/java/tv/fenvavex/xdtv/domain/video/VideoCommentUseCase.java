package tv.fenvavex.xdtv.domain.video;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Passes vid unchanged to ApiManager.reportVideo, with no null or empty check here.
 */
public class VideoCommentUseCase extends UseCase<ApiResponse, String> {
  @Override public Observable<ApiResponse> buildUseCaseObservable(String vid) {
    return ApiManager.getInstance().reportVideo(vid);
  }
}
