/*
 * Holds the subject screen's data and actions. The constructor reads the subject id and tab index
 * from the activity's intent. loadTopic fetches the topic through FetchTopic, and TopicSubscriber
 * passes it to the view and records its tid for shooting. showPopupThenShoot may first show an
 * update prompt and opens the shooting screen once it is dismissed. onDestroy disposes the loader.
 */
package tv.fenvavex.xdtv.presentation.module.subject.main;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.topic.FetchTopic;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.UpdateChecker;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;

public class SubjectDetailPresenter extends BasePresenter<SubjectDetailActivity>{

    /**
     * Intent and bundle keys shared by the activity's start helpers, the pager adapter's page
     * arguments and initData.
     */
    public static final String TAG_SUBJECT_ID = "subject_id";
    public static final String TAG_SUBJECT_TAB_ID = "subject_tab_id";

    private String mSubjectId = null;

    //当前选中的Tab Index,默认0
    private int mTabIndex = 0;

    //话题详情API
    private FetchTopic mTopicLoader;

    //话题Id
    private String mTopicId;

    public SubjectDetailPresenter(SubjectDetailActivity view) {
        super(view);
        mTopicLoader = new FetchTopic();
        initData();
    }

    /**
     * 从Intent读取话题Id和Tab位置
     */
    public void initData() {
        Intent intent = view.getIntent();
        if (intent != null) {
            if (intent.hasExtra(TAG_SUBJECT_ID)) {
                mSubjectId = intent.getStringExtra(TAG_SUBJECT_ID);
            }
            if (intent.hasExtra(TAG_SUBJECT_TAB_ID)) {
                mTabIndex = intent.getIntExtra(TAG_SUBJECT_TAB_ID, 0);
            }
        }
    }

    public void loadTopic() {
        // A null or empty id sends no request, so the screen keeps only the header text from the
        // intent.
        if (!TextUtils.isEmpty(mSubjectId)) {
            setLoading(false);
            mTopicLoader.execute(new TopicSubscriber(), mSubjectId);
        }
    }

    public String getSubjectId() {
        return mSubjectId;
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    /**
     * 弹出更新提示
     */
    public void showPopupThenShoot(boolean shoot) {
        UpdateChecker updateChecker = UpdateChecker.create(view)
                .setRequestCode(1001)
                .setPromptEnabled(true);
        // The prompt appears only when a version config exists, its pop time is 2 and an update is
        // due. Otherwise shooting opens at once.
        if (UpdateChecker.getVersionConfig() != null
                && UpdateChecker.getVersionConfig().getPopTime() == 2 &&
                updateChecker.shouldUpdate()) {
            // Shooting waits for the dialog to be dismissed. With shoot false, only the prompt is
            // shown.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    updateChecker.setDismissListener(new UpdateChecker.DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (shoot) {
                                openShootActivity();
                            }
                        }
                    }).update(2);
                }
            });
        } else {
            if (shoot) {
                openShootActivity();
            }
        }
    }

    /**
     * 打开拍摄页面
     */
    public void openShootActivity() {
        // mTopicId is set only once a topic has arrived, and stays null before that.
        ShootActivity.startWithTid(view, true, true, mTopicId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTopicLoader != null) {
            mTopicLoader.dispose();
        }
    }

    private final class TopicSubscriber extends ErrorToastSubscriber<Topic> {

        @Override
        public void onNext(Topic topic) {
            handleTopic(topic);
        }

        public void handleTopic(Topic topic) {
            super.onNext(topic);
            if (view != null) {
                view.showTopic(topic);
            }
            // The topic's own tid is stored, separate from the subject id used to fetch it, and
            // later goes to the shooting screen.
            mTopicId = topic.getTid();
            Log.d(BasePresenter.TAG, "onNext() called with: topic = [" + topic + "]");
        }

        @Override
        public void onComplete() {
            // Both completion and error dismiss the loading indicator, so it never stays up after
            // the request ends.
            super.onComplete();
            dismissLoading();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissLoading();
        }
    }

}
