/*
 * Shows downloadable caption assets as grid cells with a rounded icon thumbnail, a status icon and
 * a cover overlay. bind chooses what to show from the caption's numeric status. Each handled
 * status loads the asset's icon URL with a 2 dp corner radius. The status decides whether the
 * status icon is shown, spinning or hidden, and whether the cover appears. Clicks go through a
 * weak reference to the provider's ItemBinder, together with the adapter position and the last
 * bound caption.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import butterknife.BindView;

import java.lang.ref.WeakReference;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.model.CaptionItem;

public class TransitionItemProvider extends ItemViewBinder<CaptionItem, TransitionItemProvider.ViewHolder> {
    private ItemBinder<CaptionItem> listener;

    public TransitionItemProvider(ItemBinder<CaptionItem> listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CaptionItem model) {
        int position = getPosition(holder);
        bindItem(holder, model, position);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against the parent without attaching, so the recycler adds it later with the
        // parent's layout params.
        View view = inflater.inflate(R.layout.er, parent, false);
        return new ViewHolder(view, listener);
    }

    protected void bindItem(ViewHolder holder, CaptionItem data,
                            int position) {
        holder.bind(data);
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.it)
        ImageView ivThumb;

        @BindView(R.id.is)
        ImageView ivDownloadIcon;

        @BindView(R.id.ku)
        View vCover;

        private WeakReference<ItemBinder<CaptionItem>> listenerRef;
        CaptionItem caption;
        /**
         * Converted once per holder; if dipToPx scales by density, a density of 3 gives 6 px.
         */
        private int radius = DeviceInfo.dipToPx(2);

        public ViewHolder(View itemView, ItemBinder<CaptionItem> listener) {
            super(itemView);
            this.listenerRef = new WeakReference<ItemBinder<CaptionItem>>(listener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may have been collected; then the click is ignored.
                    ItemBinder<CaptionItem> itemClickListener = listenerRef != null ? listenerRef.get() : null;
                    if (itemClickListener != null)
                        itemClickListener.bind(itemView, getAdapterPosition(), caption);
                }
            });
        }

        public void bind(CaptionItem caption) {
            this.caption = caption;
            // A recycled holder may still carry the spinning animation from a previous caption, so
            // it is cancelled before the new status is applied.
            if (null != ivDownloadIcon.getAnimation()) {
                ivDownloadIcon.getAnimation().cancel();
            }

            // Reset first, so only statuses 3 to 5 leave the cover visible.
            vCover.setVisibility(View.GONE);
            // A status outside 0 to 5 loads no image and leaves the status icon's visibility and
            // image as they were.
            switch (caption.getStatus()) {
                case 0:
                    ImageLoader.loadRoundedImageWithRadius(ivThumb.getContext(), caption.assetModel.getIconUrl(), ivThumb, radius);
                    ivDownloadIcon.setVisibility(View.VISIBLE);
                    ivDownloadIcon.setImageResource(R.drawable.ik);
                    break;

                case 1:
                    ImageLoader.loadRoundedImageWithRadius(ivThumb.getContext(), caption.assetModel.getIconUrl(), ivThumb, radius);
                    ivDownloadIcon.setImageResource(R.drawable.in);
                    // Status 1 is the only case that starts the rotation; the next bind cancels
                    // it.
                    ivDownloadIcon.startAnimation(createRotateAnimation());
                    ivDownloadIcon.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    ImageLoader.loadRoundedImageWithRadius(ivThumb.getContext(), caption.assetModel.getIconUrl(), ivThumb, radius);
                    ivDownloadIcon.setVisibility(View.GONE);
                    break;

                case 3:
                case 4:
                case 5:
                    ImageLoader.loadRoundedImageWithRadius(ivThumb.getContext(), caption.assetModel.getIconUrl(), ivThumb, radius);
                    ivDownloadIcon.setVisibility(View.GONE);
                    vCover.setVisibility(View.VISIBLE);
                    break;
            }
        }

        private Animation createRotateAnimation() {
            // Rotates about the view's center from 0 to 359 degrees in 600 ms at constant speed,
            // repeating until bind cancels it.
            RotateAnimation animation = new RotateAnimation(0.0f, 359.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(600);
            animation.setRepeatCount(Animation.INFINITE);
            return animation;
        }
    }
}
