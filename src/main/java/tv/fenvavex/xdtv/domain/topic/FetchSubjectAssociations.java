package tv.fenvavex.xdtv.domain.topic;

import io.a.k;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.AddSubjectAssociation;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

/**
 * The key goes to getSubjectAssociations unchanged, and the list comes back as returned.
 */
public class FetchSubjectAssociations extends UseCase<List<AddSubjectAssociation>, String> {
    @Override
    public k<List<AddSubjectAssociation>> buildUseCaseObservable(String key) {
        return ApiManager.getInstance().getSubjectAssociations(key);
    }
}
