/*
 * Loads a channel's videos page by page and opens ViewVideoActivity when an item is clicked.
 * onCreate reads the channel id and event context from the arguments, then starts the first load.
 * Each load queries SimpleVideoUseCase with state.cursor, and the callback passes the list and the
 * last item's score to handleResult, then calls loadMore. A ScreenOffset event whose startTime
 * matches the event context sets the height of the empty item and refreshes the empty footer.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagevideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.topic.SimpleVideoUseCase;
import tv.fenvavex.xdtv.library.model.ScreenOffset;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class ChannelVideoPagePresenter extends RvPresenter {
    private String channelId;
    /**
     * Height given to the empty item. It stays 0 until a matching ScreenOffset event arrives.
     */
    private int height;
    /**
     * Compared with ScreenOffset.startTime so that only events for this page apply. Bundle.getLong
     * returns 0 when the key is absent.
     */
    private long eventContext;

    public ChannelVideoPagePresenter(ChannelDetailVideoPageFragment view) {
        super(view);
    }

    @Override
    protected UseCase createDisposable() {
        return new SimpleVideoUseCase();
    }

    @Override
    public void onCreate(@Nullable Bundle args) {
        super.onCreate(args);
        // The use case must exist before loadData, which calls execute on it.
        disposable = createDisposable();
        // With no args, channelId stays null and loadData does nothing.
        if (args != null) {
            channelId = args.getString("channel_id");
            eventContext = args.getLong("event_context");
        }

        loadData();
    }

    @Override
    public void loadData() {
        if (channelId != null) {
            SimpleVideoUseCase.VideoQuery query = new SimpleVideoUseCase.VideoQuery();
            query.cid = channelId;
            // page takes whatever state.cursor holds when the call is made.
            query.page = state.cursor;
            disposable.execute(new LoadCallback(), query);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh re-runs loadData with the current state.cursor; nothing here resets it.
        loadData();
    }

    @Override
    public void bind(View view, int position, Object data) {
        openVideo(view, position, (SimpleVideo) data);
    }

    public void openVideo(View view, int position, SimpleVideo data) {
        // Casts the view to the fragment to get a Context for starting the activity.
        ViewVideoActivity.start(((ChannelDetailVideoPageFragment) this.view).getContext(), data, 5);
    }

    @Override
    public EmptyModel createEmptyItem() {
        return new EmptyModel("", height);
    }

    @Subscribe
    public void appBarLayoutHeightEvent(ScreenOffset event) {
        // Events carrying any other startTime are ignored.
        if(event.startTime == eventContext) {
            height = event.getBottomOffset();
            refreshEmptyFooter();
        }
    }

    private final class LoadCallback extends ErrorToastSubscriber {

        @Override public void onNext(Object o) {
            // The cast is unchecked. A value that is not a List throws here, while a list of other
            // elements fails only when an element is read.
            onListLoaded((List<SimpleVideo>) o);
        }

        public void onListLoaded(List<SimpleVideo> list) {
            super.onNext(list);
            // handleResult receives the score of the last item; for example, three items give the
            // third item's score. The score is null when CollectionUtils.isEmpty reports the list
            // empty.
            String score = CollectionUtils.isEmpty(list) ? null : list.get(list.size() - 1).getScore();
            handleResult(false, list, score);
        }

        @Override public void onComplete() {
            super.onComplete();
            // loadMore runs after every completed load.
            loadMore();
        }

        @Override public void onError(Throwable e) {
            super.onError(e);
            // super.onError runs first, then onLoadError passes the failure on to the list
            // presenter.
            onLoadError(e);
        }
    }
}
