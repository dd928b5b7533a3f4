/*
 * Wraps one ApiManager request in the UseCase contract: buildUseCaseObservable forwards its Params
 * to fetchLikeVideos, which returns the request's Observable.
 */
package tv.fenvavex.xdtv.domain.user;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Loads the videos one user liked. uid and beginDate go unchanged to getLikeVideos.
 */
public class SimpleVideoUseCase extends UseCase<List<SimpleVideo>, SimpleVideoUseCase.Params> {
    @Override
    public Observable<List<SimpleVideo>> buildUseCaseObservable(Params params) {
        return fetchLikeVideos(params);
    }

    /**
     * The public fields are read at call time, so changing them on a reused instance changes the
     * next request; a null Params fails when fetchLikeVideos reads uid.
     */
    public static final class Params {
        public String uid;
        public String beginDate;

        public Params(String uid, String beginDate) {
            this.uid = uid;
            this.beginDate = beginDate;
        }
    }

    public Observable<List<SimpleVideo>> fetchLikeVideos(Params params) {
        return ApiManager.getInstance().getLikeVideos(params.uid,
                params.beginDate);
    }
}
