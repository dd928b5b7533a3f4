/*
 * Loads card items for a topic id and page. buildUseCaseObservable delegates to fetchNewestVideos,
 * which forwards the TidAltParams fields to ApiManager.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchCardsByTidAlt extends UseCase<List<CardItemModel>, FetchCardsByTidAlt.TidAltParams> {
    
    /**
     * No constructor; tid and page stay null until the caller assigns them, and are forwarded
     * unchecked.
     */
    public static class TidAltParams {
        public String tid;
        public String page;
    }
    
    @Override
    public Observable<List<CardItemModel>> buildUseCaseObservable(TidAltParams params) {
        return fetchNewestVideos(params);
    }
    
    public Observable<List<CardItemModel>> fetchNewestVideos(TidAltParams params) {
        // This class calls getNewestVideos, which is not the method used by FetchCardsByTid.
        return ApiManager.getInstance().getNewestVideos(params.tid, params.page);
    }
}
