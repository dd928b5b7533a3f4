package tv.fenvavex.xdtv.domain.topic;

import io.a.d.b_2;
import io.a.d.e_2;
import io.a.k;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.model.BannerItem;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.presentation.module.home.model.FollowTipModel;

public class FetchTopicsWithBanners extends UseCase<List<Object>, String> {
    @Override
    public k<List<Object>> buildUseCaseObservable(String extra) {
        // The topics request is built in both branches, with extra passed even when it is null.
        k<List<Topic>> topics = ApiManager.getInstance().getTopicsAlt(extra);
        if (extra != null) {
            // A non-null extra gives topics only, copied into a new List<Object> so both branches
            // return the same type.
            return topics.b(new e_2<List<Topic>, List<Object>>() {
                @Override
                public List<Object> apply(List<Topic> list) throws Exception {
                    List<Object> objects = new ArrayList<Object>();
                    objects.addAll(list);
                    return objects;
                }
            });
        } else {
            // Without an argument, banners and a follow tip are placed before the topics.
            k<List<BannerItem>> banners = ApiManager.getInstance().getBanners("-1");
            // Banners come first, then one FollowTipModel, then topics; for example, 2 banners and
            // 3 topics give 6 items with the tip at index 2.
            return k.a(topics, banners,
                    new b_2<List<Topic>, List<BannerItem>, List<Object>>() {
                        @Override
                        public List<Object> apply(List<Topic> topics, List<BannerItem> bannerItems) throws Exception {
                            List<Object> objects = new ArrayList<Object>();
                            objects.addAll(bannerItems);
                            objects.add(new FollowTipModel());
                            objects.addAll(topics);
                            return objects;
                        }
                    });
        }
    }
}
