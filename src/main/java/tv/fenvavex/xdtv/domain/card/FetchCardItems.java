/*
 * Turns a CardParams holder into an RxJava Observable of card items by calling the ApiManager
 * singleton. buildUseCaseObservable only delegates to loadCards, so both entry points return the
 * same request.
 */
package tv.fenvavex.xdtv.domain.card;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * Loads card items through getSeries, using the CardParams id and page in that order.
 */
public class FetchCardItems extends UseCase<List<CardItemModel>, FetchCardItems.CardParams> {
    
    /**
     * Plain holder with public mutable fields and no checks, so null or empty id and page values
     * reach getSeries as given.
     */
    public static class CardParams {
        
        public String id;
        public String page;
        
        public CardParams(String id, String page) {
            this.id = id;
            this.page = page;
        }
    }
    
    @Override
    public Observable<List<CardItemModel>> buildUseCaseObservable(CardParams params) {
        return loadCards(params);
    }
    
    public Observable<List<CardItemModel>> loadCards(CardParams params) {
        return ApiManager.getInstance().getSeries(params.id, params.page);
    }
}
