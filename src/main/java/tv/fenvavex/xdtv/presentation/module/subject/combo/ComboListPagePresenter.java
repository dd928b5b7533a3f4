/*
 * Loads the combo list for one tab page. The constructor reads page_type and subject_id from the
 * fragment's arguments, then asks SubjectUseCaseFactory for the use case that matches the page
 * type. loadCombos runs that use case with the subject id, and the callback passes the resulting
 * list to the fragment. Missing arguments leave the fields null, and then no request is made.
 */
package tv.fenvavex.xdtv.presentation.module.subject.combo;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import tv.fenvavex.xdtv.domain.model.Combo;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.subject.SubjectListType;
import tv.fenvavex.xdtv.presentation.module.subject.SubjectUseCaseFactory;

public class ComboListPagePresenter extends BaseFragmentPresenter<ComboListPageFragment> {

    private SubjectListType pageType;
    private String subjectId;

    public ComboListPagePresenter(ComboListPageFragment view) {
        super(view);
        // Must run before the factory call, because pageType is read from the arguments; a missing
        // page_type passes null to create.
        initData();

        disposable = SubjectUseCaseFactory.create(pageType);
    }

    private void initData() {
        Bundle arguments = view.getArguments();
        if (arguments != null && arguments.containsKey("page_type")) {
            pageType = (SubjectListType) arguments.getSerializable("page_type");
        }

        if (arguments != null && arguments.containsKey("subject_id")) {
            subjectId = arguments.getString("subject_id");
        }
    }

    public void loadCombos() {
        // Both an empty subject id and a null use case skip the request, so the page simply stays
        // empty.
        if (!TextUtils.isEmpty(subjectId) && disposable != null) {
            disposable.execute(new ComboPageCallback(), subjectId);
        }
    }

    private final class ComboPageCallback extends ErrorToastSubscriber {
        @Override
        public void onNext(Object result) {
            // Unchecked cast: the use case's result is assumed to be a List of Combo, and another
            // type fails on use.
            onCombosLoaded((List<Combo>) result);
        }

        public void onCombosLoaded(List<Combo> combos) {
            // The base subscriber sees the list first, then the rows are appended to the page.
            super.onNext(combos);

            view.addCombos(combos);
        }

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    }
}
