/*
 * Lets the user pick a channel. load() fetches the tag list and shows it. A ChannelItem posted on
 * EventBus ends the activity with that channel's id and name as result extras. The presenter stays
 * registered on the default EventBus from construction until onDestroy.
 */
package tv.fenvavex.xdtv.presentation.module.publish.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.topic.TagListUseCase;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.publish.event.ChannelItem;
import tv.fenvavex.xdtv.presentation.module.publish.view.RecommendToChannelActivity;

public class RecommendToChannelPresenter extends BasePresenter<RecommendToChannelActivity> implements View.OnClickListener {
    public RecommendToChannelPresenter(RecommendToChannelActivity view) {
        super(view);
        disposable = new TagListUseCase();
        // Registering in the constructor means any ChannelItem posted while the presenter is
        // registered finishes the activity, even one posted before the tags have loaded.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe
    public void onChannelSelected(ChannelItem item) {
        Intent intent = new Intent();
        intent.putExtra("cid", item.cid);
        intent.putExtra("channel_title", item.name);
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
        // 0 skips the enter animation, and R.anim.v is used as the exit animation.
        view.overridePendingTransition(0, R.anim.v);
    }

    public void load() {
        disposable.execute(new TagLoadTask(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep holding the presenter and delivering events to a
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    private final class TagLoadTask extends ErrorToastSubscriber {
        @Override
        public void onNext(Object o) {
            onTagsLoaded((List) o);
        }

        public void onTagsLoaded(List<Tag> list) {
            super.onNext(list);
            view.showTags(list);
        }
    }
}
