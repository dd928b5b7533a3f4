/*
 * Loads followed topics into an RvPresenter with a FetchTopics use case that pages by
 * state.cursor. onCreate creates the use case and loads at once. The observer passes the last
 * topic's score to handleResult and calls loadMore on completion. bind hands each item to
 * onItemClick, which has an empty body.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.topic.FetchTopics;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.main.view.MyFollowSubjectFragment;

public class MyFollowSubjectPresenter extends RvPresenter {

    @Override
    public void bind(View itemView, int position, Object item) {
        // The cast requires every item to be a Topic; any other type throws ClassCastException.
        onItemClick(itemView, position, (Topic) item);
    }

    public MyFollowSubjectPresenter(MyFollowSubjectFragment view) {
        super(view);
    }

    public void onItemClick(View view, int position, Topic topic) {
    }

    @Override
    protected UseCase createDisposable() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // There is no null check, so each onCreate replaces the use case and starts a new load.
        disposable = new FetchTopics();
        loadData();
    }

    @Override
    public void loadData() {
        // Paged by state.cursor.
        disposable.execute(new MyFollowSubjectObserver(), state.cursor);
    }

    private final class MyFollowSubjectObserver extends ErrorToastSubscriber {

        @Override
        public void onNext(Object datas) {
            onDataLoaded((List<Topic>) datas);
        }

        public void onDataLoaded(List<Topic> resultData) {
            super.onNext(resultData);
            // A null or empty list gives a null score; otherwise the score is the last topic's,
            // e.g. the fifth topic's for five results.
            String score = CollectionUtils.isEmpty(resultData) ? null : resultData.get(resultData.size() - 1).getScore();
            handleResult(false, resultData, score);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Each completed request is followed by the base's loadMore.
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            onLoadError(e);
        }

    }

}
