/*
 * Loads the items of one channel page for its fragment. The channel list id comes from the
 * fragment's arguments. load() fetches pages for that id and the current time, then passes the
 * resulting items to the view.
 */
package tv.fenvavex.xdtv.presentation.module.publish.presenter;

import android.os.Bundle;

import java.util.Date;
import java.util.List;

import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.data.repository.PublishRepository;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.channel.FetchChannelPages;
import tv.fenvavex.xdtv.library.util.DateUtil;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.publish.view.RecommendChannelPageFragment;

public class RecommendChannelPagePresenter extends BaseFragmentPresenter<RecommendChannelPageFragment> {
    /**
     * Stays null when the arguments lack channel_list_id, and is then passed to the fetch as is.
     */
    private String channelListId;

    public RecommendChannelPagePresenter(RecommendChannelPageFragment fragment) {
        super(fragment);
        // Runs inside the constructor, so the fragment's arguments must already be set when the
        // presenter is created.
        initData();
        disposable = new FetchChannelPages(new PublishRepository());
    }

    private void initData() {
        Bundle arg = view.getArguments();
        if (arg != null && arg.containsKey("channel_list_id")) {
            channelListId = arg.getString("channel_list_id");
        }
    }

    public void load() {
        // Formatted fresh on every load, so each reload asks with the current time.
        String date = DateUtil.formatDateTime(new Date());
        disposable.execute(new ChannelLoadTask(), new FetchChannelPages.PageParams(channelListId, date));
    }

    private final class ChannelLoadTask extends ErrorToastSubscriber {
        @Override
        public void onNext(Object o) {
            onChannelsLoaded((List) o);
        }

        public void onChannelsLoaded(List<ChannelPageItem> items) {
            super.onNext(items);
            view.showItems(items);
        }
    }
}
