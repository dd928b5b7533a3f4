/*
 * Loads a page of simple videos for a script through the ApiManager singleton;
 * buildUseCaseObservable only delegates to fetchSimpleVideos.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchSimpleVideos extends UseCase<List<SimpleVideo>, FetchSimpleVideos.VideoParams> {

    /**
     * No constructor; vsId and page stay null until the caller assigns them, and no checks are
     * made before the call.
     */
    public static class VideoParams {
        public String vsId;
        public String page;
    }

    @Override
    public Observable<List<SimpleVideo>> buildUseCaseObservable(VideoParams params) {
        return fetchSimpleVideos(params);
    }

    public Observable<List<SimpleVideo>> fetchSimpleVideos(VideoParams params) {
        // The vsId and page are forwarded to getScriptVideos in that order.
        return ApiManager.getInstance().getScriptVideos(params.vsId, params.page);
    }
}
