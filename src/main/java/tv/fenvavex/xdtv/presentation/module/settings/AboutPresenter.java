/*
 * Presenter for the about screen that only hands its activity to BasePresenter and adds no
 * behaviour.
 */
package tv.fenvavex.xdtv.presentation.module.settings;

import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;

class AboutPresenter extends BasePresenter<AboutActivity> {


    public AboutPresenter(AboutActivity aboutActivity) {
        super(aboutActivity);
    }

}
