/*
 * Assembles a topic detail page from two requests for the same topic id: the header and the module
 * list are fetched through ApiManager and zipped into one TopicDetail that also carries a footer.
 */
package tv.fenvavex.xdtv.domain.topic2;

import io.reactivex.functions.BiFunction;
import io.reactivex.Observable;

import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.TopicDetail;
import tv.fenvavex.xdtv.data.net.model.TopicFooter;
import tv.fenvavex.xdtv.data.net.model.TopicHeader;
import tv.fenvavex.xdtv.data.net.model.TopicModule;
import tv.fenvavex.xdtv.domain.usecase.UseCase;

public class TopicDetailUseCase extends UseCase<TopicDetail, String> {
    @Override
    public Observable<TopicDetail> buildUseCaseObservable(String tid) {
        // combines header and module list; the footer text is taken from the header
        return Observable.zip(
                ApiManager.getInstance().getTopicHeader(tid),
                ApiManager.getInstance().getTopicModules(tid),
                new BiFunction<TopicHeader, List<TopicModule>, TopicDetail>() {
                    @Override
                    public TopicDetail apply(TopicHeader topicHeader,
                                             List<TopicModule>
                                                     topicModules)
                            throws Exception {
                        // zip calls this only once both sources have emitted, pairing their first
                        // values; if either source errors, the combined Observable errors and no
                        // TopicDetail is built. The footer is a new object each time, holding only
                        // the header's footer text.
                        TopicFooter topicFooter = new TopicFooter();
                        topicFooter.setFooterDesc(topicHeader
                                .getFooterDesc());
                        TopicDetail topicDetail = new TopicDetail(topicHeader,
                                topicModules, topicFooter);
                        return topicDetail;
                    }
                });
    }
}
