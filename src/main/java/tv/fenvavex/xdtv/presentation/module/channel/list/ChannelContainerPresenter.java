/*
 * Handles the channel container page: a tap on the search view opens the search screen and logs a
 * user action. Each time the page is shown, after the base handling, it posts a ChannelListMarker
 * on the default EventBus so subscribers learn the channel list became visible.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ViewPagerPresenter;
import tv.fenvavex.xdtv.presentation.module.channel.list.event.ChannelListMarker;
import tv.fenvavex.xdtv.presentation.module.search.SearchActivity;

public class ChannelContainerPresenter extends ViewPagerPresenter<ChannelContainerFragment> implements View.OnClickListener {

    public ChannelContainerPresenter(ChannelContainerFragment view) {
        super(view);
    }

    @Override
    public void onClick(View v) {
        // Only clicks from the view with id w8 are acted on; clicks from any other view this
        // listener is attached to are ignored.
        if (v.getId() == R.id.w8) {   //搜索
            SearchActivity.start(pagerView.getActivity());
            UserActionReporter.reportUserAction(ActionBuilder.create()
                    .setArea("1")
                    .setBigPosition("1")
                    .setActionId(100201)
                    .setActionExtra("")
                    .setType(1));
        }
    }


    @Override
    public void onPageShow() {
        super.onPageShow();
        EventBus.getDefault().post(new ChannelListMarker());
    }
}
