/*
 * Renders ShareItem rows in a multi-type list. Each row is inflated from one layout and shows the
 * item's icon and title. A tap on the icon is reported to the ItemBinder given at construction,
 * together with the icon view, the row's current position and the item.
 */
package tv.fenvavex.xdtv.presentation.module.common.share;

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
import tv.fenvavex.xdtv.presentation.module.common.share.model.ShareItem;

public class ShareProvider extends ItemViewBinder<ShareItem, ShareProvider.ViewHolder> {

    /**
     * Receives the icon taps; ShareView passes its presenter here.
     */
    private ItemBinder<ShareItem> listener;

    public ShareProvider(ItemBinder<ShareItem> listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemView(inflater, parent);
    }

    /**
     * Kept separate from onCreateViewHolder so a subclass can supply its own row view.
     */
    protected ViewHolder createItemView(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.e_, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ShareItem shareItem) {
        int position = getPosition(holder);
        bindItem(holder, shareItem, position);
    }

    protected void bindItem(ViewHolder holder, ShareItem shareItem, int position) {
        holder.mIvAvatar.setImageResource(shareItem.img);
        holder.mTvDes.setText(shareItem.title);
        // Only the icon takes clicks, not the whole row.
        holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at click time rather than using the one captured at
                // bind.
                listener.bind(holder.mIvAvatar, getPosition(holder), shareItem);
            }
        });
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.a2g) TextView mTvDes;
        @BindView(R.id.lu) ImageView mIvAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
