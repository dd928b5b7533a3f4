/*
 * Loads one tutorial's detail and drives a view through its loading, content and error states.
 * loadTutorial shows a loading message and runs TutorialDetailTask with the tutorial id. The
 * task's results go to the view that setView stored. Every callback checks that view for null, so
 * if no view was set, the load still runs but nothing is shown.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial;

import com.tencent.httpproxy.utils.ErrorCodeUtil;

import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailTask;

public class TutorialDetailPresenter extends BaseFragmentPresenter<TutorialDetailFragment> {
    private TutorialDetailTask       detailTask;
    private TutorialDetailContract.TutorialDetailView view;

    public TutorialDetailPresenter(TutorialDetailFragment fragment) {
        super(fragment);
        detailTask = new TutorialDetailTask();
    }

    public void setView(TutorialDetailContract.TutorialDetailView view) {
        this.view = view;
    }

    public void loadTutorial(String tutorialId) {
        if (view != null) view.showLoading("正在加载");
        // onNext only passes the content on. On success, onComplete hides the loading indicator.
        // On failure, onError hides it before showing the error code.
        detailTask.execute(new ErrorToastSubscriber<TutorialDetailInfo>() {
            @Override
            public void onNext(TutorialDetailInfo detailInfo) {
                showDetail(detailInfo);
            }

            private void showDetail(TutorialDetailInfo detailInfo) {
                if (view != null)
                    view.showTutorial(detailInfo.tutorialSteps, detailInfo.headInfo);
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.hideLoading();
                    view.showErrorCode(ErrorCodeUtil.getErrCodeByThrowable(e));
                }
            }

            @Override
            public void onComplete() {
                if (view != null) view.hideLoading();
            }
        }, tutorialId);
    }
}
