/*
 * Wraps any adapter it is given in a FooterAdapter, which adds one footer row after the inner rows
 * and forwards the inner adapter's notifications at the same positions. Every scroll runs
 * checkLoadMore, which calls the listener once the footer is the last visible row. The loading
 * flag then blocks further calls until the inner adapter reports a full change or an insert, or
 * until loadMoreComplete or hideFooter is called. The footer's look follows footerState, which is
 * pushed to its row with notifyItemChanged. The observer is registered only while the view is
 * attached.
 */
package tv.fenvavex.xdtv.library.view.recyclerview.loadmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView with a load-more footer under the adapter's rows. Scrolling to the footer asks the
 * listener for more (once, until new rows arrive or loadMoreComplete); hideFooter hides it and
 * stops asking until loadMoreComplete.
 */
public class RecyclerViewWithFooter extends RecyclerView {
    private static final int STATE_LOADING = 1;
    private static final int STATE_HIDDEN = 4;
    /**
     * Must differ from every view type of the inner adapter, because getItemViewType and
     * onCreateViewHolder route the footer on this value alone.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final LoadMoreFooterView footer = new LoadMoreFooterView();
    private OnLoadMoreListener onLoadMoreListener;
    private FooterAdapter footerAdapter;
    /**
     * STATE_LOADING shows the footer; STATE_HIDDEN hides it and also makes checkLoadMore return
     * early.
     */
    private int footerState = STATE_LOADING;
    private boolean loading;

    public RecyclerViewWithFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewWithFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper stops observing its inner adapter, so a replaced adapter no longer sends
        // notifications into this view.
        if (footerAdapter != null) {
            footerAdapter.setObserving(false);
        }
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Changes made while detached were not forwarded, so observing resumes and a full change
        // brings the list back in step.
        if (footerAdapter != null && !footerAdapter.registered) {
            footerAdapter.setObserving(true);
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (footerAdapter != null) {
            footerAdapter.setObserving(false);
        }
    }

    public void loadMoreComplete() {
        loading = false;
        setFooterState(STATE_LOADING);
    }

    public void hideFooter() {
        loading = false;
        setFooterState(STATE_HIDDEN);
    }

    private void setFooterState(int state) {
        footerState = state;
        if (footerAdapter != null) {
            // The footer is always the last position, equal to the inner item count.
            footerAdapter.notifyItemChanged(footerAdapter.getItemCount() - 1);
        }
    }

    private void checkLoadMore() {
        // findLastVisibleItemPosition exists only on LinearLayoutManager and its subclasses,
        // GridLayoutManager among them.
        if (loading || footerState == STATE_HIDDEN || onLoadMoreListener == null || footerAdapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // With 20 inner rows the footer sits at 20 and the listener fires when 20 is the last
        // visible position. An empty inner list never fires, so an empty list does not keep asking
        // for more.
        if (footerAdapter.inner.getItemCount() > 0 && last == footerAdapter.getItemCount() - 1) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        private final AdapterDataObserver observer;
        private boolean registered;

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // A full change or an insert means new rows arrived, so the next scroll to the
                    // footer may ask again; range changes and removals leave loading set.
                    loading = false;
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    loading = false;
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // The adapter can only report a move of a single item, so a move of a range is
                    // passed on as a full change.
                    notifyDataSetChanged();
                }
            };
            setObserving(true);
        }

        void setObserving(boolean observe) {
            // Skips a repeat call, since registering the same observer twice throws
            // IllegalStateException.
            if (observe == registered) {
                return;
            }
            registered = observe;
            if (observe) {
                inner.registerAdapterDataObserver(observer);
            } else {
                inner.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions before the footer map one to one onto inner positions, because nothing is
            // inserted before them.
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new ViewHolder(footer.onCreateView(parent)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_FOOTER) {
                View view = holder.itemView;
                // The footer view is redrawn with the current state on every bind, which is how
                // setFooterState takes effect.
                footer.setState(view, footerState);
            } else {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
