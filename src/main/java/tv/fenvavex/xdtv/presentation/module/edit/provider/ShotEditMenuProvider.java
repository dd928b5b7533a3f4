/*
 * Shows edit-menu entries as fixed-width cells, each one sixth of the screen wide, with an icon
 * and a name. The provider passes its ItemBinder to every holder it creates. The holder keeps only
 * a weak reference to it and, on a click, forwards the cell view, its adapter position and the
 * last bound MenuItem. Binding just records the item and loads its icon and name resources.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.lang.ref.WeakReference;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.model.MenuItem;

public class ShotEditMenuProvider extends ItemViewBinder<MenuItem, ShotEditMenuProvider.ViewHolder> {

    private ItemBinder<MenuItem> listener;
    /**
     * Computed once at class load; on a 1080 px wide screen it is 180 px.
     */
    private static final int ITEM_WIDTH = (int) (DeviceInfo.getScreenWidth() * 1.0f / 6);

    public ShotEditMenuProvider(ItemBinder<MenuItem> listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, MenuItem model) {
        int position = getPosition(holder);
        bindItem(holder, model, position);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflating against the parent, without attaching, gives the view layout params, which the
        // holder's constructor needs in order to set the width.
        View itemView = inflater.inflate(R.layout.ed, parent, false);
        return new ViewHolder(itemView, listener);
    }

    protected void bindItem(ViewHolder holder, MenuItem menuItem, int position) {
        holder.bind(menuItem);
    }

    public final static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.vj)
        ImageView ivIcon;

        @BindView(R.id.vk)
        TextView tvName;

        private MenuItem item;
        /**
         * Weak, so a holder kept by the recycler does not keep the listener alive; once the
         * listener is collected, clicks do nothing.
         */
        private WeakReference<ItemBinder<MenuItem>> listenerRef;

        private float alpha = 0f;

        public ViewHolder(View itemView, ItemBinder<MenuItem> listener) {
            super(itemView);
            this.listenerRef = new WeakReference<ItemBinder<MenuItem>>(listener);
            itemView.getLayoutParams().width = ITEM_WIDTH;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is read at click time, so the click reports whatever bind last stored,
                    // or null if the cell was never bound.
                    ItemBinder<MenuItem> itemClickListener = listenerRef != null ? listenerRef.get() : null;
                    if (itemClickListener != null)
                        itemClickListener.bind(itemView, getAdapterPosition(), item);
                }
            });
        }

        public void bind(MenuItem item) {
            this.item = item;
            ivIcon.setImageResource(item.getIconRes());
            tvName.setText(item.getNameRes());
        }
    }

}
