/*
 * Callbacks the tutorial detail presenter calls on its screen. TutorialDetailFragment turns
 * showTutorial into the step list and showErrorCode into a retry prompt.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial;

import me.drakeet.multitype.Items;

import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;

/**
 * What the tutorial detail presenter asks of its screen.
 */
public interface TutorialDetailContract {

    interface TutorialDetailView {
        void showLoading(String message);

        void showTutorial(Items steps, TutorialDetailInfo.TutorialHeadInfo headInfo);

        void hideLoading();

        void showErrorCode(int errorCode);
    }
}
