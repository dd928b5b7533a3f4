package tv.fenvavex.xdtv.mvp.list.card;

import android.support.v7.widget.RecyclerView;

/**
 * Base type for card holders built by CardCreator; it is constructed with no item view.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    protected EmptyViewHolder() {
        super(null);
    }

}
