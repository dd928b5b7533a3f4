package tv.fenvavex.xdtv.domain.video;

import io.a.k;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Passes vid unchanged to ApiManager.fetchVideoComments, with no null or empty check here.
 */
public class VideoCommentUseCase extends UseCase<ApiResponse, String> {
  @Override public k<ApiResponse> buildUseCaseObservable(String vid) {
    return ApiManager.getInstance().fetchVideoComments(vid);
  }
}
