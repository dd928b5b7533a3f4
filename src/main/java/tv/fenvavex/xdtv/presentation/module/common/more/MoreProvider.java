/*
 * Renders MoreItem entries as an icon with a title and sends icon taps to the ItemBinder given to
 * the constructor. onCreateViewHolder inflates the cell layout, onBindViewHolder casts the item
 * and hands it to bindItem, and bindItem fills both views and installs the click listener.
 */
package tv.fenvavex.xdtv.presentation.module.common.more;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.common.more.model.MoreItem;

public class MoreProvider extends ItemViewBinder {

    /**
     * Receives each icon tap with the icon view, the current adapter position and the item;
     * MoreView passes itself here.
     */
    private ItemBinder<MoreItem> callback;

    public MoreProvider(ItemBinder<MoreItem> callback) {
        this.callback = callback;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected MoreProvider.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.e_, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        // The cast assumes that only MoreItem items are registered to this binder.
        bindItem((ViewHolder) holder, (MoreItem) item, position);
    }

    protected void bindItem(final ViewHolder holder, final MoreItem item, int position) {
        // item.img is used as a drawable resource id and item.title as the label.
        holder.mIvLogo.setImageResource(item.img);
        holder.mTvDes.setText(item.title);

        // Each bind replaces the previous listener, so a recycled holder reports the item it was
        // bound to most recently.
        holder.mIvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // follows the holder if items have moved since then.
                callback.bind(holder.mIvLogo, getPosition(holder), item);
            }
        });
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.lu)
        ImageView mIvLogo;

        @BindView(R.id.a2g)
        TextView mTvDes;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
