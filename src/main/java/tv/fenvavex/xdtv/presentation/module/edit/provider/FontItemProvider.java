/*
 * Shows font choices as RecyclerView rows. Each row has a thumbnail loaded from the item's URL, a
 * download icon that may spin, and a container background that marks status 5. onCreateViewHolder
 * inflates the row and wraps it with the provider's listener, which the holder keeps weakly.
 * onBindViewHolder casts the model to FontItem and calls ViewHolder.bind. A click passes the row
 * view, the adapter position and the last bound item to that listener.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.support.v7.widget.RecyclerView;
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
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.model.FontItem;

public class FontItemProvider extends ItemViewBinder {

    /**
     * Every holder created here gets this listener, and the holders keep it only weakly. This
     * strong field keeps it reachable for as long as the provider is.
     */
    private ItemBinder<FontItem> itemClickListener;

    public FontItemProvider(ItemBinder<FontItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindViewHolder((ViewHolder) holder, (FontItem) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    protected ViewHolder createViewHolder(LayoutInflater layoutInflater,
                                          ViewGroup viewGroup) {
        View v = layoutInflater.inflate(R.layout.di, viewGroup, false);
        return new ViewHolder(v, itemClickListener);
    }

    protected void bindViewHolder(ViewHolder viewHolder, FontItem item, int position) {
        viewHolder.bind(item);
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.js)
        ImageView ivDownloadIcon;
        @BindView(R.id.jt)
        ImageView ivThumb;
        @BindView(R.id.ju)
        View vThumbContainer;

        private WeakReference<ItemBinder<FontItem>> listenerRef;

        FontItem item;

        public ViewHolder(View itemView, final ItemBinder<FontItem> listener) {
            super(itemView);

            listenerRef = new WeakReference<>(listener);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemBinder<FontItem> itemClickListener = listenerRef != null ? listenerRef.get() : null;
                    if (itemClickListener != null) {
                        itemClickListener.bind(itemView, getAdapterPosition(), item);
                    }
                }
            });
        }

        public void bind(FontItem item) {
            this.item = item;
            // The default background is set first, so on a recycled row only status 5 keeps the
            // other background.
            vThumbContainer.setBackgroundResource(R.drawable.en);
            // Stops a spinner left over from a status 1 row before the icon is reused.
            if (ivDownloadIcon.getAnimation() != null) {
                ivDownloadIcon.getAnimation().cancel();
            }

            // A status other than 0, 1, 2 or 5 matches no case. The thumbnail is then not
            // reloaded, and the download icon keeps its earlier image and visibility.
            switch (item.getStatus()) {
                case 0:
                    ImageLoader.loadImage(ivThumb.getContext(), item.getThumbUrl(), ivThumb);
                    ivDownloadIcon.setVisibility(View.VISIBLE);
                    ivDownloadIcon.setImageResource(R.drawable.ik);
                    break;
                // The spinner image is set before the animation starts, and the spin continues
                // until the next bind cancels it.
                case 1:
                    ImageLoader.loadImage(ivThumb.getContext(), item.getThumbUrl(), ivThumb);
                    ivDownloadIcon.setVisibility(View.VISIBLE);
                    ivDownloadIcon.setImageResource(R.drawable.in);
                    ivDownloadIcon.startAnimation(createRotateAnimation());
                    break;
                case 2:
                    ImageLoader.loadImage(ivThumb.getContext(), item.getThumbUrl(), ivThumb);
                    ivDownloadIcon.setVisibility(View.GONE);
                    break;
                case 5:
                    ImageLoader.loadImage(ivThumb.getContext(), item.getThumbUrl(), ivThumb);
                    vThumbContainer.setBackgroundResource(R.drawable.ew);
                    ivDownloadIcon.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Turns the icon around its centre from 0 to 359 degrees every 600 ms, at constant speed,
         * and repeats without end.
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
