/*
 * Sends a video id and a JSON array of tag ids to ApiManager.updateVideoTags and returns that
 * call's Observable unchanged.
 */
package tv.fenvavex.xdtv.domain.video;

import io.reactivex.Observable;

import org.json.JSONArray;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class VideoBatchUseCase extends UseCase {
  public static class BatchParams {
    public String vid;
    public JSONArray tidArray;

    public BatchParams(String vid, JSONArray tidArray) {
      this.vid = vid;
      this.tidArray = tidArray;
    }
  }

  /**
   * The untyped params are cast to BatchParams, so passing any other type throws
   * ClassCastException before any request is built.
   */
  @Override public Observable buildUseCaseObservable(Object params) {
    return updateVideoTags((BatchParams) params);
  }

  public Observable<ApiResponse> updateVideoTags(BatchParams batchParams) {
    return ApiManager.getInstance().updateVideoTags(batchParams.vid, batchParams.tidArray);
  }
}
