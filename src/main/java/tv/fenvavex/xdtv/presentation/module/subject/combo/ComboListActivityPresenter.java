/*
 * Presenter for ComboListActivity. At construction it reads subject_id from the launching intent
 * and prepares a FetchTopic use case. loadSubject runs that use case and passes the resulting
 * Topic to the activity. The same subjectId is handed to every tab through buildArguments, and
 * PageTypeFactory maps tab positions to list types. As the toolbar's click listener it finishes
 * the activity or forwards the secondary button.
 */
package tv.fenvavex.xdtv.presentation.module.subject.combo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.topic.FetchTopic;
import tv.fenvavex.xdtv.presentation.module.base.adapter.TabPagerAdapter;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.subject.SubjectListType;

public class ComboListActivityPresenter extends BasePresenter<ComboListActivity> implements View.OnClickListener {

    private String subjectId = null;

    public ComboListActivityPresenter(ComboListActivity view) {
        super(view);
        // The use case is set before initData, so it exists by the time the activity calls
        // loadSubject.
        disposable = new FetchTopic();

        // Reads view.getIntent(), so the presenter must be built while the activity already has
        // its launch intent.
        initData();
    }

    public void initData() {
        Intent intent = view.getIntent();
        // If the extra is absent, subjectId stays null: loadSubject then does nothing and the tabs
        // receive a null id.
        if (intent != null && intent.hasExtra("subject_id")) {
            subjectId = intent.getStringExtra("subject_id");
        }
    }

    public void loadSubject() {
        // TextUtils.isEmpty is true for both null and "", so neither case starts a request.
        if (!TextUtils.isEmpty(subjectId)) {
            disposable.execute(new SubjectLoadCallback(), subjectId);
        }
    }

    public Bundle buildArguments() {
        Bundle bundle = new Bundle();
        // The key "subject_id" must match the one ComboListPagePresenter reads from its arguments.
        bundle.putString("subject_id", subjectId);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        // R.id.o7 closes the screen and R.id.oa goes to onSecondaryClick; clicks from any other id
        // are ignored.
        switch (v.getId()) {
            case R.id.o7:
                finish();
                break;

            case R.id.oa:
                onSecondaryClick();
                break;
        }
    }

    private void onSecondaryClick() {
    }

    private void finish() {
        view.finish();
    }

    private final class SubjectLoadCallback extends ErrorToastSubscriber {
        @Override
        public void onNext(Object result) {
            // The result must be a Topic.
            onSubjectLoaded((Topic) result);
        }

        public void onSubjectLoaded(Topic subject) {
            // The base subscriber handles the value first, then the header is filled.
            super.onNext(subject);

            view.showSubject(subject);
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

    /**
     * Static so the activity can create it without a presenter instance; position 0 maps to
     * SubjectListType.instance(0), and so on for each tab.
     */
    public static final class PageTypeFactory implements TabPagerAdapter.PageTypeProvider {

        @Override
        public Serializable getPageType(int position) {
            return SubjectListType.instance(position);
        }
    }
}
