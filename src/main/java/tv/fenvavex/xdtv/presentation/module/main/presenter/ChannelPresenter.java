/*
 * Loads the tag list for ChannelFragment through TagListUseCase and hands the result to the view.
 * loadTags runs the use case with a null parameter, and the callback casts the emitted object to a
 * list of tags before calling view.setTags.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import java.util.List;

import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.topic.TagListUseCase;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.main.view.ChannelFragment;

public class ChannelPresenter extends BaseFragmentPresenter<ChannelFragment> {

    public ChannelPresenter(ChannelFragment view) {
        super(view);
        // Assigns the use case only when the base constructor left none.
        if (disposable == null){
            disposable = new TagListUseCase();
        }
    }

    public void loadTags(){
        disposable.execute(new TagsCallback(), null);
    }

    final class TagsCallback extends ErrorToastSubscriber {
        @Override
        public void onNext(Object result) {
            onTagsLoaded((List<Tag>) result);
        }

        public void onTagsLoaded(List<Tag> tags) {
            // Lets the base subscriber see the value before the view is updated.
            super.onNext(tags);
            view.setTags(tags);
        }
    }
}
