/*
 * Loads card items for a topic id and page. buildUseCaseObservable delegates to
 * fetchHottestVideos, which forwards the TidParams fields to ApiManager.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchCardsByTid extends UseCase<List<CardItemModel>, FetchCardsByTid.TidParams> {
    
    /**
     * No constructor; tid and page stay null until the caller assigns them, and are forwarded
     * unchecked.
     */
    public static class TidParams {
        public String tid;
        public String page;
    }
    
    @Override
    public Observable<List<CardItemModel>> buildUseCaseObservable(TidParams params) {
        return fetchHottestVideos(params);
    }
    
    public Observable<List<CardItemModel>> fetchHottestVideos(TidParams params) {
        // This class calls getHottestVideos; the similar classes call different ApiManager
        // methods.
        return ApiManager.getInstance().getHottestVideos(params.tid, params.page);
    }
}
