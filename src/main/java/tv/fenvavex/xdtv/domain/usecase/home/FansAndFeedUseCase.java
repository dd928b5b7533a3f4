/*
 * Builds the home list as a List<Object> that mixes card items with, for the null key, a
 * FansHolder. The feed Observable is built first, and debug mode decides its error policy. A null
 * key then zips the feed with the fans request, while any other key only copies the cards into an
 * Object list. Both paths return the same Observable type, so a caller can render one list.
 */
package tv.fenvavex.xdtv.domain.usecase.home;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.data.net.model.FansAndFollow;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.UserSession;

/**
 * Loads feed cards; for a null key the fans list is fetched as well and put first.
 */
public class FansAndFeedUseCase extends UseCase<List<Object>, String> {
    @Override public Observable<List<Object>> buildUseCaseObservable(String s) {
      Observable<List<CardItemModel>> feedObservable;
        // In debug mode, the card request is used as is. Otherwise an error is
        // replaced with a new empty list.
        if (UserSession.isDebugMode()) {
          feedObservable = ApiManager.getInstance().getWatchFeed(s);
        } else {
          // Outside debug mode a failed feed request yields a new empty list, so the zip below
          // still emits and the fans row alone may show.
          feedObservable = ApiManager.getInstance().getWatchFeed(s).onErrorReturnItem(new ArrayList<>());
        }
        if (s == null) {
            // zip waits for one item from each source and pairs them. The fans source always falls
            // back to an empty list on error, so outside debug mode one failure does not fail the
            // whole result. In debug mode a feed error still ends the zipped stream.
            return Observable.zip(
                ApiManager.getInstance().getFansAndFollow("").onErrorReturnItem(new ArrayList<>()),
              feedObservable,
                new BiFunction<List<FansAndFollow>, List<CardItemModel>, List<Object>>() {
                    @Override public List<Object> apply(List<FansAndFollow> fansAndFollows, List<CardItemModel> objects)
                        throws Exception {
                        return merge(fansAndFollows, objects);
                    }

                    public List<Object> merge(List<FansAndFollow> fansAndFollows,
                        List<CardItemModel> objects) throws Exception {
                        List<Object> mixedList = new ArrayList<>();
                        // The FansHolder is added only when the fans list is non-empty, so an
                        // empty fans response gives cards only. For example, two fans and three
                        // cards give four items, with the holder at index 0.
                        if (!CollectionUtils.isEmpty(fansAndFollows)) {
                            mixedList.add(new FansHolder(fansAndFollows));
                        }
                        // objects must be non-null here, because addAll on a null list throws.
                        mixedList.addAll(objects);
                        return mixedList;
                    }
                });
        } else {
          return feedObservable.map(new Function<List<CardItemModel>, List<Object>>() {
            @Override public List<Object> apply(List<CardItemModel> objects) throws Exception {
              return toObjects(objects);
            }

            // Copies the cards into a new ArrayList<Object> only to widen the element type; their
            // order and count are kept.
            public List<Object> toObjects(List<CardItemModel> objects) throws Exception {
              List<Object> objectList = new ArrayList<Object>();
              objectList.addAll(objects);
              return objectList;
            }
          });
        }
    }
}
