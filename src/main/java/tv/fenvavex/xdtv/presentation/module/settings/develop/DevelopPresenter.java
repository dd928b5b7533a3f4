/*
 * Presenter tied to DevelopActivity; it only hands the activity to BasePresenter's constructor.
 */
package tv.fenvavex.xdtv.presentation.module.settings.develop;

import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;

public class DevelopPresenter extends BasePresenter<DevelopActivity> {
  public DevelopPresenter(DevelopActivity view) {
    super(view);
  }
}
