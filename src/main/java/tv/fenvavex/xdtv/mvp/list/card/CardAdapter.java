/*
 * Adapts a data list to cards. Each item's view type comes from the CardRegistry, and the
 * CardCreator registered for that type inflates the holder and binds the item. HeaderFooterAdapter
 * handles the header and footer offsets, so positions here are data indices.
 */
package tv.fenvavex.xdtv.mvp.list.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class CardAdapter extends HeaderFooterAdapter {

    private CardRegistry registry;

    private Context mContext;

    public CardAdapter(Context context, CardRegistry registry) {
        mContext = context;
        this.registry = registry;
    }

    @Override
    public void bindViewHolder(Object holder, int position) {
        bindCard((EmptyViewHolder)holder, position);
    }

    @Override
    public void setData(List list) {
        // Replacing the list triggers a full redraw, since the base setData only stores the
        // reference.
        super.setData(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        CardCreator creator = registry.getCreator(viewType);

        if (creator == null)
            throw new RuntimeException("creator is null");

        return creator.create(mContext, parent);
    }

    public void bindCard(EmptyViewHolder holder, int position) {
        Object data = this.data.get(position);
        CardCreator creator = registry.getCreator(getCardType(position));

        if (creator == null)
            throw new RuntimeException("creator is null");

        // The data index is passed as the creator's type argument.
        creator.bind(mContext, holder, data, position);
    }

    @Override
    public int getCardType(int position){
        return registry.getViewType(data.get(position));
    }
}
