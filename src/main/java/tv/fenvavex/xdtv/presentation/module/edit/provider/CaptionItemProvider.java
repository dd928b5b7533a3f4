/*
 * Shows caption items as rows in a multi-type RecyclerView. onCreateViewHolder inflates a row and
 * wraps it in a holder that keeps the click listener weakly. onBindViewHolder casts the model to
 * CaptionItem and calls ViewHolder.bind. bind loads the asset icon, hides the mask, stops any
 * leftover spinner, and then uses the item's status to choose which of the download icon, the
 * spinner, the mask or the action button is shown. A click passes the row view, the adapter
 * position and the last bound item to the listener.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.lang.ref.WeakReference;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.model.CaptionItem;

public class CaptionItemProvider extends ItemViewBinder {

    /**
     * Both strings are read once, when the class loads, so a later change to resources is not
     * reflected in them.
     */
    private static final String captionLabel = ResourceUtils.getString(R.string.kc);
    private static final String actionLabel = ResourceUtils.getString(R.string.kf);

    /**
     * Every holder created here gets this listener. The holders keep only a weak reference, but
     * this field keeps the listener reachable for as long as the provider is.
     */
    private ItemBinder<CaptionItem> itemClickListener;

    public CaptionItemProvider(ItemBinder<CaptionItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        // The casts assume this provider is registered only for CaptionItem models; any other
        // model type throws ClassCastException.
        bindViewHolder((ViewHolder) holder, (CaptionItem) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    protected ViewHolder createViewHolder(LayoutInflater layoutInflater,
                                          ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only to supply layout params.
        View v = layoutInflater.inflate(R.layout.cu, viewGroup, false);
        return new ViewHolder(v, itemClickListener);
    }

    protected void bindViewHolder(ViewHolder viewHolder, CaptionItem item, int position) {
        viewHolder.bind(item);
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.is)
        ImageView ivDownloadIcon;
        @BindView(R.id.it)
        ImageView ivThumb;
        @BindView(R.id.ip)
        TextView tvAction;
        @BindView(R.id.iq)
        FrameLayout vActionContainer;
        @BindView(R.id.ir)
        View vChooseMask;

        private WeakReference<ItemBinder<CaptionItem>> listenerRef;

        /**
         * Set on each bind and read at click time, so a click reports the item this holder showed
         * last. Before the first bind it is null.
         */
        CaptionItem item;

        public ViewHolder(View itemView, ItemBinder<CaptionItem> listener) {
            super(itemView);

            listenerRef = new WeakReference<>(listener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemBinder<CaptionItem> itemClickListener = listenerRef != null ? listenerRef.get() : null;
                    if (itemClickListener != null) {
                        // getAdapterPosition can return NO_POSITION (-1) while the row is being
                        // removed or the adapter is updating, and the listener receives that value
                        // unchanged.
                        itemClickListener.bind(itemView, getAdapterPosition(), item);
                    }
                }
            });
        }

        public void bind(CaptionItem item) {
            this.item = item;
            // A recycled holder may still run the endless spinner from a status 1 row, so that
            // animation is cancelled before the new state is applied.
            if (ivDownloadIcon.getAnimation() != null) {
                ivDownloadIcon.getAnimation().cancel();
            }

            ImageLoader.loadImageWithPlaceholder(ivThumb.getContext(), item.assetModel.getIconUrl(), ivThumb, R.color.bt);
            // The mask is hidden up front so that only status 3 turns it back on.
            vChooseMask.setVisibility(View.GONE);

            // A status outside 0 to 4 matches no case, so the action container and the download
            // icon keep whatever visibility the previous bind gave them.
            switch (item.getStatus()) {
                case 0:
                    vActionContainer.setVisibility(View.GONE);
                    ivDownloadIcon.setVisibility(View.VISIBLE);
                    ivDownloadIcon.setImageResource(R.drawable.ik);
                    break;
                case 1:
                    vActionContainer.setVisibility(View.GONE);
                    ivDownloadIcon.setImageResource(R.drawable.in);
                    ivDownloadIcon.startAnimation(createRotateAnimation());
                    ivDownloadIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    vActionContainer.setVisibility(View.GONE);
                    ivDownloadIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    vChooseMask.setVisibility(View.VISIBLE);
                    vActionContainer.setVisibility(View.GONE);
                    ivDownloadIcon.setVisibility(View.GONE);
                    break;
                case 4:
                    tvAction.setText(actionLabel);
                    vActionContainer.setVisibility(View.VISIBLE);
                    ivDownloadIcon.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Turns the icon around its own centre (pivot 0.5, 0.5 relative to itself) from 0 to 359
         * degrees every 600 ms at constant speed, and repeats until the next bind cancels it.
         */
        private Animation createRotateAnimation() {
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(600);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            return rotateAnimation;
        }
    }
}
