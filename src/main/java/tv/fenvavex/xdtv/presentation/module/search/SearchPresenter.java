/*
 * Drives the search screen by watching the query text, running a paged search of the chosen kind
 * and passing each page of results to the activity. A change of the trimmed text or of the search
 * type goes through refresh, which clears the paging cursor and marks the next page as the first.
 * Load-more instead reuses the cursor taken from the score of the last item of the previous page.
 * One task at a time is held in the shared disposable field, and it is disposed before a
 * replacement starts.
 */
package tv.fenvavex.xdtv.presentation.module.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.SearchSubject;
import tv.fenvavex.xdtv.data.net.model.SearchUser;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.search.SearchParams;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.loadmore.OnLoadMoreListener;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;

class SearchPresenter extends BasePresenter<SearchActivity> implements TextWatcher, View.OnClickListener, OnLoadMoreListener {
    /**
     * Set by refresh and cleared once a page is delivered, so only the first page after a reset is
     * reported to showResults as first.
     */
    private boolean isFirstPage;
    private SearchType searchType = SearchType.subjectAndChannel;

    public SearchPresenter(SearchActivity searchActivity) {
        super(searchActivity);
    }

    /**
     * Restarts paging from the first page even when the query is unchanged.
     */
    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
        refresh();
    }

    private String query;
    // Score of the last loaded item, used as the paging cursor
    private String lastScore;

    private void refresh() {
        // A null cursor makes the next task ask for results from the start rather than after the
        // last score.
        lastScore = null;
        view.finishLoadMore();
        isFirstPage = true;
        doSearch();
    }

    private void doSearch() {
        // A null query (before any typing) or a blank one cancels the running task and shows null
        // results as a first page instead of searching.
        if (TextUtils.isEmpty(query)) {
            if (disposable != null) {
                disposable.dispose();
            }
            view.showResults(null, true);
            return;
        }

        if (disposable != null) {
            disposable.dispose();
        }
        disposable = searchType.generateTask();
        disposable.execute(new SearchCallback(), new SearchParams(query, lastScore));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming means adding a trailing space, as in "abc" to "abc ", leaves the query equal
        // and starts no new search.
        String query = s.toString().trim();
        view.setClearVisible(!TextUtils.isEmpty(query));
        if (!TextUtils.equals(query, this.query)) {
            this.query = query;
            refresh();
        }
    }

    public void openSubject(SearchSubject subject) {
        if (subject != null && !TextUtils.isEmpty(subject.getScheme())) {
            DeepLinkRouter.getInstance().parseUri(subject.getScheme()).route(view);
        }
    }

    public void openUser(SearchUser user) {
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            UserProfileFragment.startWithUserId(view, user.getUid());
        }
    }

    /**
     * Keeps lastScore and isFirstPage as they are, so the page arrives as a continuation of the
     * current results.
     */
    @Override
    public void onLoadMore() {
        doSearch();
    }

    private final class SearchCallback extends ErrorToastSubscriber {
        @Override
        public void onNext(Object entity) {
            onResults((List<Object>) entity);
        }

        /**
         * The cursor comes from the last element only; for example, a page ending in a SearchUser
         * with score "12.5" makes the next request SearchParams(query, "12.5"). An empty page, or
         * a last item of another type, leaves the cursor unchanged.
         */
        public void onResults(List<Object> results) {
            super.onNext(results);
            if (!CollectionUtils.isEmpty(results)) {
                Object object = results.get(results.size() - 1);
                if (object instanceof SearchSubject) {
                    lastScore = ((SearchSubject) object).getScore();
                } else if (object instanceof SearchUser) {
                    lastScore = ((SearchUser) object).getScore();
                }
            }
            // isFirstPage is cleared even when the view is gone.
            if (view != null) {
                view.showResults(results, isFirstPage);
            }
            isFirstPage = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vz) {
            view.onBackPressed();
        } else if (v.getId() == R.id.w3) {
            view.clearText();
        }
    }
}
