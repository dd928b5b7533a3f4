package tv.fenvavex.xdtv.mvp.list.card;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface CardBinder<VH, M>{

    int getCardType(int position);

    /**
     * Named apart from RecyclerView.Adapter's final createViewHolder, which calls onCreateViewHolder.
     */
    RecyclerView.ViewHolder createCardViewHolder(ViewGroup parent, int viewType);

    /**
     * position is the index into the data, with headers already subtracted.
     */
    void bindViewHolder(VH holder, int position);
}
