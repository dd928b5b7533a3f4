package tv.fenvavex.xdtv.mvp.list.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base type for card holders built by CardCreator; it is constructed on the item view the creator
 * inflated.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    protected EmptyViewHolder(View itemView) {
        super(itemView);
    }

}
