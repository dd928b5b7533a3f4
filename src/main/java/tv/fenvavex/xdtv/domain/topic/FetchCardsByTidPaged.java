/*
 * Loads card items for a topic id and page. buildUseCaseObservable delegates to
 * fetchGeneralVideos, which forwards the TidPageParams fields, tid then page, to ApiManager.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchCardsByTidPaged extends UseCase<List<CardItemModel>, FetchCardsByTidPaged.TidPageParams> {
    
    /**
     * No constructor; tid and page stay null until the caller assigns them, and are forwarded
     * unchecked.
     */
    public static class TidPageParams {
        public String tid;
        public String page;
    }
    
    @Override
    public Observable<List<CardItemModel>> buildUseCaseObservable(TidPageParams params) {
        return fetchGeneralVideos(params);
    }
    
    public Observable<List<CardItemModel>> fetchGeneralVideos(TidPageParams params) {
        // This class calls getGeneralVideos, which is not the method that FetchCardsByTid or
        // FetchCardsByTidAlt use.
        return ApiManager.getInstance().getGeneralVideos(params.tid, params.page);
    }
}
