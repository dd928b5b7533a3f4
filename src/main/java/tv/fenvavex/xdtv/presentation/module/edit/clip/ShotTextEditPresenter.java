/*
 * Ties ShotTextEditActivity to BasePresenter through its constructor and adds no behaviour of its
 * own.
 */
package tv.fenvavex.xdtv.presentation.module.edit.clip;

import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.edit.view.ShotTextEditActivity;

public class ShotTextEditPresenter extends BasePresenter<ShotTextEditActivity> {
    public ShotTextEditPresenter(ShotTextEditActivity view) {
        super(view);
    }
}
