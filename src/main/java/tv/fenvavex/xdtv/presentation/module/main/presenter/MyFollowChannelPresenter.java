/*
 * Loads the followed channel page items into an RvPresenter with a ChannelPageUseCase. onCreate
 * creates the use case and loads at once. loadData passes null params, so every request is the
 * same regardless of paging state. The observer passes the last item's score to handleResult and
 * calls loadMore on completion. bind hands each item to onItemClick, which has an empty body.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.topic.ChannelPageUseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.main.view.MyFollowChannelFragment;

public class MyFollowChannelPresenter extends RvPresenter {

    @Override
    public void bind(View itemView, int position, Object item) {
        // The cast requires every item to be a ChannelPageItem; any other type throws
        // ClassCastException.
        onItemClick(itemView, position, (ChannelPageItem) item);
    }

    public MyFollowChannelPresenter(MyFollowChannelFragment view) {
        super(view);
    }

    public void onItemClick(View view, int position, ChannelPageItem channelPageItem) {
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Unlike HomeSubjectPresenter, there is no null check, so each onCreate creates a new use
        // case and loads again.
        disposable = new ChannelPageUseCase();
        loadData();
    }

    @Override
    protected UseCase createDisposable() {
        return null;
    }


    @Override
    public void loadData() {
        disposable.execute(new MyFollowChannelObserver(), null);
    }

    private final class MyFollowChannelObserver extends ErrorToastSubscriber {
        @Override
        public void onNext(Object datas) {
            onDataLoaded((List<ChannelPageItem>) datas);
        }

        public void onDataLoaded(List<ChannelPageItem> resultData) {
            super.onNext(resultData);

            // A null or empty list gives a null score; for three items, the score is the third
            // item's.
            String score = CollectionUtils.isEmpty(resultData) ? null : resultData.get(resultData.size() - 1).getScore();
            handleResult(false, resultData, score);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // After the toast subscriber's handling, the error is passed to the base's
            // onLoadError.
            onLoadError(e);
        }

    }

}
