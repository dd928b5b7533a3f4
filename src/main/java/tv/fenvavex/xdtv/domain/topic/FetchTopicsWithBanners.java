/*
 * Builds the mixed list a topic feed shows, typed List<Object> so topics, banner items and a
 * follow-tip entry can share one list. The topic feed request is created first. A non-null extra
 * only copies the topics into a plain object list, while a null extra combines them with the
 * banner request through Observable.zip.
 */
package tv.fenvavex.xdtv.domain.topic;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.model.BannerItem;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.home.model.FollowTipModel;

public class FetchTopicsWithBanners extends UseCase<List<Object>, String> {
    @Override
    public Observable<List<Object>> buildUseCaseObservable(String extra) {
        // Created before the branch, so both paths are built on the same topic Observable.
        Observable<List<Topic>> topics = ApiManager.getInstance().getTopicFeed(extra);
        // Example: with extra set, three topics give a three-element list with nothing added.
        if (extra != null) {
            return topics.map(new Function<List<Topic>, List<Object>>() {
                @Override
                public List<Object> apply(List<Topic> list) throws Exception {
                    List<Object> objects = new ArrayList<Object>();
                    objects.addAll(list);
                    return objects;
                }
            });
        } else {
            // Without an argument, banners and a follow tip are placed before the topics.
            Observable<List<BannerItem>> banners = ApiManager.getInstance().getBanners("-1");
            // zip emits only after both sources have emitted, pairing their items in order; an
            // error from either source ends the combined stream.
            return Observable.zip(topics, banners,
                    new BiFunction<List<Topic>, List<BannerItem>, List<Object>>() {
                        @Override
                        public List<Object> apply(List<Topic> topics, List<BannerItem> bannerItems) throws Exception {
                            List<Object> objects = new ArrayList<Object>();
                            // Order example: 2 banners and 3 topics give 6 entries, banners at 0
                            // and 1, the tip at 2, topics at 3 to 5.
                            objects.addAll(bannerItems);
                            objects.add(new FollowTipModel());
                            objects.addAll(topics);
                            return objects;
                        }
                    });
        }
    }
}
