/*
 * Binds a TagVideosActivity to the base presenter with nothing added.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.main.view.TagVideosActivity;

public class TagVideosPresenter extends BasePresenter<TagVideosActivity> {

    public TagVideosPresenter(TagVideosActivity view) {
        super(view);
    }

}
