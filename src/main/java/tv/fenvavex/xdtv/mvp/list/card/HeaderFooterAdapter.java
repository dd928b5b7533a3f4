/*
 * Lays out a RecyclerView list as header views, then data items, then footer views, and maps
 * adapter positions onto that order. Headers and footers are keyed by view type in sparse arrays.
 * Their views are moved into a CardWrapper each time a holder is created for them and are bound
 * only through bindSpecialViewHolder, which is empty here. Data positions are shifted by the
 * header count and passed to the CardBinder methods a subclass supplies. Header and footer rows
 * span the full width under grid and staggered grid layout managers.
 */
package tv.fenvavex.xdtv.mvp.list.card;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder, M>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CardBinder<VH, M> {

    private static final AtomicInteger sIdGenerator = new AtomicInteger();

    /**
     * Held by reference and read by position; a null list counts as zero items.
     */
    protected List<M> data;

    /**
     * Keys are the view types reported for these rows; values are the views shown.
     */
    public SparseArrayCompat<View> headers = new SparseArrayCompat<>();
    public SparseArrayCompat<View> footers = new SparseArrayCompat<>();

    public int getHeaderCount(){
        return headers.size();
    }


    public int getFooterCount(){
        return footers.size();
    }

    @Override
    public int getItemViewType(int position){
        if (isHeaderPosition(position)){
            // The header at index i reports the key stored at index i as its view type.
            return headers.keyAt(position);
        }else if (isFooterPosition(position)){
            // With 2 headers, 5 items and 1 footer, position 7 becomes footer index 7 - 2 - 5 = 0.
            return footers.keyAt(position - getHeaderCount() - getDataCount());
        }else {
            // Data row types come from the subclass, with the header offset removed.
            return getCardType(position - getHeaderCount());
        }
    }


    private boolean isHeaderPosition(int position){
        return headers.size() > 0 && position < getHeaderCount();
    }

    protected boolean isSpecialViewHolder(RecyclerView.ViewHolder holder){
        return false;
    }

    private boolean isFooterPosition(int position){
        return footers.size() > 0 && position >= getHeaderCount() + getDataCount();
    }

    public int getDataCount(){
        return data != null ? data.size() : 0;
    }

    protected RecyclerView.LayoutParams toWrapperParams(ViewGroup.LayoutParams params){
        return params != null ? new RecyclerView.LayoutParams(params.width, params.height)
                : null;
    }

    protected ViewGroup.LayoutParams getViewLayoutParams(View view){
        // A view already placed in a wrapper reports the wrapper's params, so its size carries
        // over when it is re-wrapped.
        return view == null ? null : view.getParent() != null
                ? ((ViewGroup)view.getParent()).getLayoutParams()
                : view.getLayoutParams();
    }

    // Creates the view holder; headers and footers are wrapped in a CardWrapper
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Headers are checked before footers and cards, so a card view type equal to a header or
        // footer key creates that header or footer instead.
        if (headers.get(viewType) != null){
            final View headerView = headers.get(viewType);
            RecyclerView.LayoutParams headerLp = toWrapperParams(getViewLayoutParams(headerView));
            // Without params the wrapper matches the parent's width and wraps its content's height.
            if (headerLp == null) {
                headerLp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            FrameLayout frameLayout = new CardWrapper(parent.getContext());
            // A View can have only one parent, so it is detached from any earlier wrapper before
            // addView.
            if (headerView.getParent() != null){
                ((ViewGroup)headerView.getParent()).removeView(headerView);
            }
            frameLayout.setLayoutParams(headerLp);
            frameLayout.addView(headerView);
            holder = new HeaderViewHolder(frameLayout);
        }else if (footers.get(viewType) != null){
            final View footerView = footers.get(viewType);
            RecyclerView.LayoutParams footerLp = toWrapperParams(getViewLayoutParams(footerView));
            if (footerLp == null) {
                footerLp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            FrameLayout frameLayout = new CardWrapper(parent.getContext());
            if (footerView.getParent() != null){
                ((ViewGroup)footerView.getParent()).removeView(footerView);
            }
            frameLayout.setLayoutParams(footerLp);
            frameLayout.addView(footerView);
            holder = new FooterViewHolder(frameLayout);
        }else {
            holder = createCardViewHolder(parent, viewType);
        }

        return holder;
    }

    // Binds the view holder at the given adapter position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders flagged by isSpecialViewHolder also skip data binding, even at data positions;
        // data rows receive their position minus the header count.
        if (isHeaderPosition(position) || isFooterPosition(position)
                || isSpecialViewHolder(holder))
            bindSpecialViewHolder(holder);
        else
            bindViewHolder((VH) holder, position - headers.size());
    }

    public void bindSpecialViewHolder(RecyclerView.ViewHolder holder){
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getDataCount();
    }

    // Lets headers and footers span the whole row in a grid
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager){
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Replaces any span lookup already set: header and footer rows take every span, and
            // other rows take one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (isFooterPosition(position) || isHeaderPosition(position)) ?
                            gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        int position = holder.getLayoutPosition();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Staggered grids have no span lookup, so full span is set on each header or footer
            // holder as it is attached.
            if (isFooterPosition(position) || isHeaderPosition(position)) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    public void setData(List<M> data) {
        // Stores the reference without copying or notifying; subclasses decide when to refresh.
        this.data = data;
    }

    protected class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
