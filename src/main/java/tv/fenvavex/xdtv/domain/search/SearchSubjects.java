/*
 * Searches subjects through the ApiManager singleton. buildUseCaseObservable delegates to
 * searchSubjects, which passes the SearchParams key and page, in that order, without checks.
 */
package tv.fenvavex.xdtv.domain.search;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.SearchSubject;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class SearchSubjects extends UseCase<List<SearchSubject>, SearchParams> {
    @Override
    public Observable<List<SearchSubject>> buildUseCaseObservable(SearchParams params) {
        return searchSubjects(params);
    }
    
    public Observable<List<SearchSubject>> searchSubjects(SearchParams params) {
        return ApiManager.getInstance().searchSubjects(params.key, params.page);
    }
}
