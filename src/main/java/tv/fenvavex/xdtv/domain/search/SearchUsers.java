/*
 * Searches users through the ApiManager singleton. buildUseCaseObservable delegates to
 * searchUsers, which passes the SearchParams key and page, in that order, without checks.
 */
package tv.fenvavex.xdtv.domain.search;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.SearchUser;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class SearchUsers extends UseCase<List<SearchUser>, SearchParams> {
    @Override
    public Observable<List<SearchUser>> buildUseCaseObservable(SearchParams params) {
        return searchUsers(params);
    }
    
    public Observable<List<SearchUser>> searchUsers(SearchParams params) {
        return ApiManager.getInstance().searchUsers(params.key, params.page);
    }
}
