/*
 * Builds a ClipResultModel from a list of ClipWrapper by passing the list, unchanged, to
 * buildClipResult of the PublishRepository supplied at construction.
 */
package tv.fenvavex.xdtv.domain.media;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.repository.PublishRepository;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipResultModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

public class ClipResultUseCase extends UseCase<ClipResultModel, List<ClipWrapper>> {
    private PublishRepository clipRepository;

    public ClipResultUseCase(PublishRepository clipRepository) {
        this.clipRepository = clipRepository;
    }

    @Override
    public Observable<ClipResultModel> buildUseCaseObservable(List<ClipWrapper>
                                                                 clipList) {
        return fetchClipResult(clipList);
    }

    /**
     * Both buildUseCaseObservable and direct callers land here; this class neither checks nor
     * copies the list.
     */
    public Observable<ClipResultModel> fetchClipResult(List<ClipWrapper> clipList) {
        return clipRepository.buildClipResult(clipList);
    }

}
