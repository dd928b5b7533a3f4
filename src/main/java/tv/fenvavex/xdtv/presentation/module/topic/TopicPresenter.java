/*
 * Loads a topic by id and routes user actions from TopicActivity. The constructor reads the id
 * from the activity's intent, and loadTopic runs the use case with it, feeding results back
 * through showTopic and ending the refresh spinner on completion or error. The presenter is also
 * the swipe refresh listener, which reloads, and the toolbar click listener, which finishes the
 * activity. As the ItemBinder of module rows, its bind opens the module's video and reports the
 * module's position among modules.
 */
package tv.fenvavex.xdtv.presentation.module.topic;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.TopicDetail;
import tv.fenvavex.xdtv.data.net.model.TopicModule;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.topic2.TopicDetailUseCase;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.params.ReportParamsBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

class TopicPresenter extends BasePresenter<TopicActivity>
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ItemBinder {

    protected boolean refreshing;

    private String tid;

    @SuppressWarnings("unchecked") @Override
    public void bind(View view, int position, Object item) {
        onModuleClick(view, position, (TopicModule) item);
    }

    public TopicPresenter(TopicActivity topicActivity) {
        super(topicActivity);

        disposable = new TopicDetailUseCase();

        tid = view.getIntent().getStringExtra("topic_id");
    }

    public void loadTopic() {
        // onComplete and onError both call stopRefreshing, so the spinner stops whether the load
        // succeeds or fails.
        disposable.execute(new ErrorToastSubscriber() {
            @Override public void onNext(Object o) {
                handleDetail((TopicDetail) o);
            }

            public void handleDetail(TopicDetail topicDetail) {
                super.onNext(topicDetail);
                view.showTopic(topicDetail);
            }

            @Override public void onComplete() {
                super.onComplete();
                view.stopRefreshing();
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                view.stopRefreshing();
            }
        }, tid);
    }

    public void onModuleClick(View view, int position, TopicModule module) {
        // A module without a video does nothing and is not reported.
        if (module == null || module.getVideo() == null) return;

        ViewVideoActivity.start(this.view, module.getVideo().getVid(), 1);

        // Counts only TopicModule items, so the header in front of them doesn't shift the index.
        int typePosition = positionInType(this.view.adapter.getItems(), module);

        LogWrapper.debug("TopicPresenter", "相同类型中的位置：" + typePosition);
        reportModuleClick(typePosition, module);
    }

    /** Position of the item among the items of its own class. */
    private static int positionInType(java.util.List<?> items, Object item) {
        // Compares by identity and counts only the earlier items of the same class. For [header,
        // moduleA, moduleB, footer], moduleB gives 1 because the header is skipped, and
        // reportModuleClick then sends area "2". An item that is not in the list gives -1.
        int position = 0;
        for (Object o : items) {
            if (o == item) return position;
            if (o != null && o.getClass() == item.getClass()) position++;
        }
        return -1;
    }

    private void reportModuleClick(int position, TopicModule module) {
        // The area is one-based, so the first module reports "1"; a -1 from positionInType becomes
        // "0".
        UserActionReporter.reportUserAction(ActionBuilder.create()
            .setArea(String.valueOf(position + 1))
            .setActionId(100201)
            .setType(2)
            .putParams(ReportParamsBuilder.buildTopicParams(2, module)), "猫饼星指南页点击事件");
    }

    @Override public void onRefresh() {
        refreshing = true;
        loadTopic();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Matches the id that the toolbar is bound to in TopicActivity; all other ids are
            // ignored.
            case R.id.a17:
                view.finish();
                break;
        }
    }
}
