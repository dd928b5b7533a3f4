/*
 * Requests channel page items for a tag from the PublishRepository given at construction, not from
 * the ApiManager singleton. buildUseCaseObservable only delegates to loadChannelPage, which
 * returns the repository's Observable unchanged.
 */
package tv.fenvavex.xdtv.domain.channel;

import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.data.repository.PublishRepository;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class FetchChannelPages extends UseCase<List<ChannelPageItem>, FetchChannelPages.PageParams> {
    
    /**
     * Both fields are public and unchecked; tagId and pageKey are passed to fetchChannelPages in
     * that order.
     */
    public static class PageParams {
        
        public String tagId;
        public String pageKey;
        
        public PageParams(String tagId, String pageKey) {
            this.tagId = tagId;
            this.pageKey = pageKey;
        }
    }
    
    /**
     * Set once in the constructor; a null repository only fails when loadChannelPage runs.
     */
    private PublishRepository repository;
    
    public FetchChannelPages(PublishRepository repository) {
        this.repository = repository;
    }
    
    @Override
    public Observable<List<ChannelPageItem>> buildUseCaseObservable(PageParams params) {
        return loadChannelPage(params);
    }
    
    public Observable<List<ChannelPageItem>> loadChannelPage(PageParams params) {
        return repository.fetchChannelPages(params.tagId, params.pageKey);
    }
}
