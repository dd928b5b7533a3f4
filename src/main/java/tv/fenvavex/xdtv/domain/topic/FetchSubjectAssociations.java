/*
 * Fetches subject associations for a key from the ApiManager singleton; the key is forwarded
 * unchanged and the Observable is returned as is.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.AddSubjectAssociation;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchSubjectAssociations extends UseCase<List<AddSubjectAssociation>, String> {
    @Override
    public Observable<List<AddSubjectAssociation>> buildUseCaseObservable(String key) {
        return ApiManager.getInstance().getSubjectAssociations(key);
    }
}
