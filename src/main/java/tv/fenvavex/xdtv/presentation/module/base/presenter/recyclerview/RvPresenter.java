/*
 * Base presenter for paged RecyclerView fragments: subclasses implement loadData and
 * createDisposable and report each response through handleResult, loadMore or onLoadError. A
 * PagingState tracks the first-page flag, cursor, emptiness and footer. refresh starts again from
 * a fresh first-page state, while loadNext and loadMore continue from copies. Results are written
 * into the fragment's item list and announced through its adapter, with an EmptyModel footer added
 * on a first page that is last or has the footer enabled. The presenter registers on the default
 * EventBus when built, updates or removes matching video rows on CommentEvent, and unregisters in
 * onDestroy.
 */
package tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.i;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.CommentEvent;

public abstract class RvPresenter<T extends BaseRvFragment, D> extends BaseFragmentPresenter<T> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, i.a_2, ItemBinder<D> {

    /**
     * refresh and loadNext return early while this is false; loadMore and onLoadError set it back to
     * true.
     */
    protected boolean requestComplete = true;

    /**
     * Hides the disposable inherited from BaseFragmentPresenter; loadNext needs this one to be
     * non-null, and onDestroy disposes it.
     */
    protected UseCase disposable;

    /**
     * Records that an EmptyModel footer was appended; loadMore uses it to turn load-more off after
     * an empty first page.
     */
    private boolean footerAdded = false;
    /**
     * Template for refresh: calling reset() on it yields a fresh first-page state.
     */
    protected RvPresenter<T,D>.PagingState defaultState;
    protected RvPresenter<T,D>.PagingState state;

    /**
     * The list returned by view.getItems(); every change made here is followed by an adapter
     * notification whose positions refer to this list.
     */
    protected Items items;

    // ========================================
    // Constructors
    // ========================================

    public RvPresenter(T view) {
        super(view);
        this.view = view;
        items = view.getItems();
        defaultState = new PagingState();
        state = defaultState.reset();
        // EventBus rejects registering the same subscriber twice, hence the check; registration
        // relies on the @Subscribe method below.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // ========================================
    // Methods
    // ========================================

    public EmptyModel createEmptyItem() {
        // Footer row placed after the last item; refreshEmptyFooter calls this again to rebuild
        // it.
        return new EmptyModel();
    }

    public abstract void loadData();

    @Override
    public void onCreate(Bundle args) {

    }

    // Applies like, unlike and delete events to the matching list item
    @Subscribe
    public void onVideoEvent(CommentEvent event) {
        Log.d(TAG, "onVideoEvent() called with: event = [" + event + "]");
        // Returns early without items or an event vid; each row's vid is compared against
        // event.vid with equals.
        if (items == null || items.size() == 0 || event.vid == null) return;

        boolean change = false;
        int position = -1;
        // The loop stops at the first matching row whose event type is known; a match with any
        // other type leaves change false, and scanning continues.
        for (int i = 0; i < items.size(); i++) {

            Object o = items.get(i);
            if (o instanceof HomeContent && ((HomeContent) o).getVideo().getVid().equals(event.vid)) {
                HomeContent content = (HomeContent) o;
                // Type 1 adds a like, type 2 removes one, and type 6 marks the row for removal;
                // e.g. type 2 on a row with 5 likes leaves 4 and then notifies that position.
                switch (event.type) {
                    case 1:
                        change = true;
                        content.getVideo().setLikedNum(content.getVideo().getLikedNum() + 1);
                        break;
                    case 2:
                        change = true;
                        content.getVideo().setLikedNum(content.getVideo().getLikedNum() - 1);
                        break;
                    case 6:
                        change = true;
                        break;
                    default:
                        change = false;
                        break;
                }
                Log.d(TAG, "onVideoEvent: HomeContent change-->" + content);
                position = i;
            } else if (o instanceof VideoDetail && ((VideoDetail) o).getVid().equals(event.vid)) {
                VideoDetail content = (VideoDetail) o;
                switch (event.type) {
                    case 1:
                        change = true;
                        content.setLikedNum(content.getLikedNum() + 1);
                        break;
                    case 2:
                        change = true;
                        content.setLikedNum(content.getLikedNum() - 1);
                        break;
                    case 6:
                        change = true;
                        break;
                    default:
                        change = false;
                        break;
                }
                Log.d(TAG, "onVideoEvent: VideoDetail change-->" + content);
                position = i;
            } else if (o instanceof SimpleVideo && ((SimpleVideo) o).getVid().equals(event.vid)) {
                SimpleVideo content = (SimpleVideo) o;
                switch (event.type) {
                    case 1:
                        change = true;
                        content.setLikedNum(content.getLikedNum() + 1);
                        break;
                    case 2:
                        change = true;
                        content.setLikedNum(content.getLikedNum() - 1);
                        break;
                    case 6:
                        change = true;
                        break;
                    default:
                        change = false;
                        break;
                }
                Log.d(TAG, "onVideoEvent: SimpleVideo change-->" + content);
                position = i;
            }
            if (change) break;
        }

        if (change && position != -1) {
            // The row is removed from items before notifyItemRemoved, so the adapter sees the
            // shortened list.
            if (event.type == 6) {
                items.remove(position);
                view.adapter.notifyItemRemoved(position);
            } else {
                view.adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Does not call super: it clears the inherited view, disposes this class's disposable, and
        // unregisters so that no further events reach the presenter.
        if (view != null) {
            view = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract UseCase createDisposable();

    protected void handleResult(boolean refresh, List list, String offset) {
        // A null or empty list counts as the last page, so a first page with zero rows still gets
        // the footer.
        handleResult(refresh, list, offset, CollectionUtils.isEmpty(list));
    }

    protected void handleResult(boolean refresh, List list, String offset, boolean last) {
        // Results that arrive after onDestroy are dropped.
        if (view == null) return;

        // Normal load: a first page replaces the old rows, and the cursor and emptiness are stored
        // for loadMore and the next request.
        if (!refresh) {
            if (state.isFirstPage && items.size() > 0) {
                items.clear();
            }

            boolean isEmpty = CollectionUtils.isEmpty(list);
            state.update(offset, isEmpty);
            if (!isEmpty) items.addAll(list);
        } else {
            // On refresh, rows are replaced only on the first page and the cursor is left
            // unchanged; a refresh result for a later page adds nothing.
            if (state.isFirstPage) {
                if (items.size() > 0) items.clear();
                if (!CollectionUtils.isEmpty(list)) items.addAll(list);
            }
        }

        // On a first page the footer is added when the page is last or the footer is enabled, the
        // whole adapter is refreshed, and load-more is shown again after refresh hid it.
        if (state.isFirstPage) {
            if (last || state.showFooter) {
                items.add(createEmptyItem());
                footerAdded = true;
            }
            view.notifyAdapterChanged();
            view.setLoadMoreVisible(true);
        } else if (!refresh && !state.isEmpty) {
            // Appended page: e.g. 20 rows plus a list of 10 gives size 30, so rows 20 to 29 are
            // announced.
            view.adapter.notifyItemRangeInserted(items.size() - list.size(), list.size());
        }
    }

    /**
     * Only this method calls markNotFirstPage, so until it runs after a page, the next non-refresh
     * result is still treated as a first page and clears the rows. An empty result turns load-more
     * off when the list is past the first page or a footer was added.
     */
    protected void loadMore() {
        if (view != null) {
            requestComplete = true;
            if (state.isEmpty) {
                if (view.isLoadMoreEnabled() && !state.isFirstPage) {
                    view.setLoadMoreEnabled(false);
                } else if (view.isLoadMoreEnabled() && footerAdded) {
                    view.setLoadMoreEnabled(false);
                }
            } else {
                if (state.isFirstPage && view.isLoadMoreEnabled()) view.setLoadMoreEnabled(true);
                if (state.isFirstPage) state.markNotFirstPage();
                view.onLoadMoreComplete();
            }
            // Replaces state with a separate copy, so later update or markNotFirstPage calls leave
            // the previous object untouched.
            state = state.copy();
            view.setLoading(false);
        }
    }

    /**
     * Ends the request with a fixed error message; a list with rows keeps them and shows a failed
     * load-more, while an empty list shows the empty view.
     */
    protected void onLoadError(Throwable error) {
        if (view != null) {
            requestComplete = true;
            view.onErrorMessage("加载错误，请重试");
            if (items != null && items.size() > 0) {
                view.notifyLoadMoreFailed();
            } else {
                view.setupEmptyView();
            }
            view.setLoading(false);
        }
    }

    protected void prependItems(List data) {
        // Inserts at the top and announces rows 0 to size-1, e.g. 3 items gives rows 0 to 2; null
        // or empty data changes nothing.
        if (!CollectionUtils.isEmpty(data)) items.addAll(0, data);
        if (view != null && !CollectionUtils.isEmpty(data)) view.adapter.notifyItemRangeInserted(0, data.size());
    }

    public void refreshEmptyFooter() {
        // Acts only when the last row is an EmptyModel, which is swapped for a new
        // createEmptyItem() before the whole list is redrawn.
        if (!CollectionUtils.isEmpty(items) && items.get(items.size() - 1) instanceof EmptyModel) {
            items.remove(items.size() - 1);
            items.add(createEmptyItem());
            view.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void FS() {
        // Delegates to loadNext, so the same guards apply.
        loadNext();
    }

    @Override
    public void onRefresh() {
        // When the list stacks from the end, a pull loads the next page instead of restarting from
        // the first.
        if (view.isStackFromEnd()) {
            loadNext();
        } else {
            refresh();
        }
    }

    public void refresh() {
        Log.d(TAG, "request from refresh-->2131297014");
        if (!requestComplete) {
            Log.d(TAG, "request not complete");
            return;
        }
        view.setLoadMoreVisible(false);
        // A fresh first-page state with a null cursor, so handleResult will replace the rows.
        state = defaultState.reset();
        loadData();
    }

    /**
     * Skipped while a request is pending, and logged as an error when no disposable exists.
     */
    private void loadNext() {
        if (!requestComplete) {
            Log.d(TAG, "request not complete");
        }  else if (disposable == null) {
            LogWrapper.errorWithCause(TAG, "Task does not exist!", new NullPointerException());
        } else {
            // Continues from the live state, so the next page follows the last cursor.
            state = state.copy();
            loadData();
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public void stop() {

    }

    // Paging state of a list request
    public class PagingState implements Cloneable {
        /**
         * Cleared only by markNotFirstPage; reset and the default constructor start a state on the
         * first page.
         */
        public boolean isFirstPage = true;
        public String cursor = null;
        public boolean isEmpty = false;
        /**
         * Set by enableFooter; makes handleResult add the footer on a first page even when more
         * pages follow.
         */
        public boolean showFooter = false;

        public PagingState() {
            this(true, null);
        }

        public PagingState(boolean isFirstPage, String cursor, boolean isEmpty, boolean showFooter) {
            this.isFirstPage = isFirstPage;
            this.cursor = cursor;
            this.isEmpty = isEmpty;
            this.showFooter = showFooter;
        }

        public PagingState(boolean isFirstPage, String cursor) {
            this(isFirstPage, cursor, false, false);
        }

        /**
         * Stores the cursor and emptiness of the latest result and leaves isFirstPage unchanged.
         */
        public void update(String cursor, boolean isEmpty) {
            this.cursor = cursor;
            this.isEmpty = isEmpty;
        }

        public void markNotFirstPage() {
            if (isFirstPage) isFirstPage = false;
        }

        public void enableFooter() {
            showFooter = true;
        }

        /**
         * Ignores this instance's fields and returns a new first-page state.
         */
        public PagingState reset() {
            return new PagingState(true, null);
        }

        public PagingState copy() {
            return new PagingState(isFirstPage, cursor, isEmpty, showFooter);
        }
    }
}
