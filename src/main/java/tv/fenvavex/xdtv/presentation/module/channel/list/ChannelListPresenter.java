/*
 * Loads the channel tutorial data page by page and feeds it to the recycler list. On the first
 * page a tutorial item is placed ahead of the topics, and the score of the last topic becomes the
 * last id handed to handleResult. The use case is created once in onCreate, each successful
 * completion triggers loadMore, and errors dismiss the loading indicator.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.newdiscovery.ChannelTutorialData;
import tv.fenvavex.xdtv.library.newdiscovery.ChannelTutorialUseCase;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;

public class ChannelListPresenter extends RvPresenter<ChannelListFragment,Object> {

    public ChannelListPresenter(ChannelListFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Guarded so a presenter that already holds a use case neither creates a second one nor
        // reloads on another onCreate.
        if (disposable == null) {
            disposable = createDisposable();
            loadData();
        }
    }

    @Override
    protected UseCase createDisposable() {
        return new ChannelTutorialUseCase();
    }

    @Override
    public void bind(View view, int position, Object o) {

    }

    @Override
    public void loadData() {
        disposable.execute(new ChannelListCallback(), state.cursor);
    }

    final class ChannelListCallback extends ErrorToastSubscriber {

        @Override
        public void onNext(Object data) {
            onTutorialLoaded((ChannelTutorialData) data);
        }

        public void onTutorialLoaded(ChannelTutorialData channelTutorialData) {
            super.onNext(channelTutorialData);
            List<Object> list = new ArrayList<>();
            if (channelTutorialData != null) {
                list.addAll(channelTutorialData.topic);
            }

            //添加引导Item
            if (state.isFirstPage && channelTutorialData != null){
                list.add(0,channelTutorialData);
            }
            // Stays empty when the list is empty or ends with the tutorial item. For example, a
            // first page with no topics gives [tutorial] and lastId "", while a page with topics
            // scored "5" then "9" gives "9".
            String lastId = "";
            Object lastObject;
            if (list.size() > 0 && ((lastObject = list.get(list.size() - 1)) instanceof Topic)) {
                lastId = ((Topic) lastObject).getScore();
            }
            handleResult(false, list, lastId);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            loadMore();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissLoading();
        }
    }
}
