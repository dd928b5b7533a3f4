/*
 * RecyclerView holder base that binds ButterKnife fields to the item view and, when an ItemBinder
 * is given, sends item clicks to it with the adapter position and getItem(). The binder is held
 * through a WeakReference, so the holder does not keep it alive.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import java.lang.ref.WeakReference;

import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected WeakReference<ItemBinder<T>> listenerRef;

    public BaseViewHolder(View itemView, ItemBinder<T> listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Once the binder has been collected, the click is silently ignored.
                    ItemBinder<T> itemClickListener = listenerRef != null ? listenerRef.get() : null;
                    if (itemClickListener != null) {
                        itemClickListener.bind(view, getAdapterPosition(), BaseViewHolder.this.getItem());
                    }
                }
            });
        }
    }

    protected abstract T getItem();
}
