/*
 * Loads one channel's topics in pages and sends them to the list, picking the use case from the
 * page type saved in the bundle. The channel id and event context also come from that bundle. The
 * event context ties ScreenOffset events to this page, and their bottom offset then sizes the
 * empty-list item. Each completed load calls loadMore, and each error goes to onLoadError.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.topic.SubjectListUseCase;
import tv.fenvavex.xdtv.domain.usecase.topic.TopicListUseCase;
import tv.fenvavex.xdtv.domain.usecase.topic.TopicQuery;
import tv.fenvavex.xdtv.library.model.ScreenOffset;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;

public class ChannelDetailAllPagePresenter extends RvPresenter {
    private String mChannelId;
    private int pageType;

    public ChannelDetailAllPagePresenter(ChannelDetailAllPageFragment view) {
        super(view);
    }

    @Override
    protected UseCase createDisposable() {
        // Type 1 selects TopicListUseCase; any other value, including the default 0 when no bundle
        // was given, selects SubjectListUseCase.
        if (pageType == 1) {
            return new TopicListUseCase();
        } else {
            return new SubjectListUseCase();
        }
    }

    @Override
    public void onCreate(Bundle savedViewState) {
        super.onCreate(savedViewState);
        if (savedViewState != null) {
            mChannelId = savedViewState.getString("channel_id");
            pageType = savedViewState.getInt("channel_page_all_type");
            eventContext = savedViewState.getLong("event_context");
        }
        // Must run after the bundle is read, since createDisposable branches on pageType; with a
        // null bundle the channel id also stays null.
        disposable = createDisposable();
        loadData();
    }

    @Override
    public void bind(View view, int position, Object o) {
        onTopicClick(view, position, (Topic) o);
    }


    @Override
    public void loadData() {
        disposable.execute(new TopicListCallback(), new TopicQuery(mChannelId, state.cursor));
    }

    public void onTopicClick(View view, int position, Topic topic) {

    }

    private final class TopicListCallback extends ErrorToastSubscriber {

        @Override
        public void onNext(Object data) {
            onTopicsLoaded((List<Topic>) data);
        }

        public void onTopicsLoaded(List<Topic> result) {
            super.onNext(result);
            // Null for a null or empty page, otherwise the last topic's score; for example, scores
            // "12" then "8" give "8".
            String id = null;
            if (result != null && result.size() > 0) {
                id = result.get(result.size() - 1).getScore();
            }
            handleResult(false, result, id);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            onLoadError(e);
        }
    }

    @Override
    public EmptyModel createEmptyItem() {
        return new EmptyModel("",height);
    }

    private int height;
    private long eventContext;

    @Subscribe
    public void appBarLayoutHeightEvent(ScreenOffset event) {
        // Events from other pages carry a different start time and are ignored. A match stores the
        // bottom offset and rebuilds the empty footer with it.
        if (event.startTime == eventContext){
            height = event.getBottomOffset();
            refreshEmptyFooter();
        }
    }
}
