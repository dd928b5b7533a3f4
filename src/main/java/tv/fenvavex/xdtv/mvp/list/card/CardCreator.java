/*
 * Base for per-layout card factories. create inflates the layout given at construction into the
 * parent without attaching it and hands the view to createViewHolder, while bind forwards an item
 * to bindViewHolder. The two final methods fix the arguments subclasses receive.
 */
package tv.fenvavex.xdtv.mvp.list.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CardCreator<I, V extends EmptyViewHolder> {

    private int layoutId;

    protected CardCreator(int layoutId) {
        this.layoutId = layoutId;
    }

    private final View inflateView(Context context, ViewGroup parent){
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public final V create(Context context, ViewGroup parent){
        // No item exists yet at creation, so item is null and type is -1.
        return createViewHolder(context, parent, inflateView(context, parent), null, -1);
    }

    public final void bind(Context context, V holder, I item, int type){
        bindViewHolder(context, null, holder, item, type);
    }

    protected abstract V createViewHolder(Context context, ViewGroup parent,
                                  View itemView, I item, int type);
    protected abstract void bindViewHolder(Context context, ViewGroup root,
                                  V holder, I item, int type);
}
