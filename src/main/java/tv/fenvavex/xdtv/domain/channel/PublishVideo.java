/*
 * Publishes a video by passing the PublishVideoParam unchanged to the repository given at
 * construction, and returns the repository's String Observable as the use case result.
 */
package tv.fenvavex.xdtv.domain.channel;

import io.reactivex.Observable;

import tv.fenvavex.xdtv.data.net.model.PublishVideoParam;
import tv.fenvavex.xdtv.data.repository.PublishRepository;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class PublishVideo extends UseCase<String, PublishVideoParam> {
    
    /**
     * Set once in the constructor; a null repository only fails when publishVideo runs.
     */
    private PublishRepository repository;
    
    public PublishVideo(PublishRepository repository) {
        this.repository = repository;
    }
    
    @Override
    public Observable<String> buildUseCaseObservable(PublishVideoParam params) {
        return publishVideo(params);
    }
    
    public Observable<String> publishVideo(PublishVideoParam params) {
        return repository.publishVideo(params);
    }
}
