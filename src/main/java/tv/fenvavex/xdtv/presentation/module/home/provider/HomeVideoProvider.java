/*
 * Row binder for home-content items with an optional video. The click listener given to the
 * constructor is passed to every holder it creates. On bind, the holder resets its views. If there
 * is a video, it sizes the thumbnail from a cache keyed on the model and starts an image load. The
 * top shadow is revealed only when that load succeeds and the video has likes; the like count,
 * title and description are shown only when present. Tapping the thumbnail forwards the view, the
 * current adapter position and the stored content to the listener.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.image.ImageSizeCache;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class HomeVideoProvider extends ItemViewBinder {
    /**
     * Shared by every holder this binder inflates; it may be null, which the click handler checks
     * for.
     */
    private ItemBinder itemListener;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindHomeContent((ViewHolder) holder, (HomeContent) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root) {
        return inflateViewHolder(inflater, root);
    }

    /**
     * The listener is fixed at construction and cannot be replaced afterwards.
     */
    public HomeVideoProvider(ItemBinder itemListener) {
        this.itemListener = itemListener;
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.dj, root, false);
        // Each new holder captures the binder's listener at creation time.
        return new ViewHolder(view, itemListener);
    }

    protected void bindHomeContent(ViewHolder holder, HomeContent model, int position) {
        holder.bindContent(model);
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.hf)
        ImageView mIvThumb;
        @BindView(R.id.he)
        TextView mTvLike;
        @BindView(R.id.hh)
        TextView mTvTitle;
        @BindView(R.id.hd)
        TextView mTvDesc;
        @BindView(R.id.a14)
        View topShadowView;
        /**
         * Typed to HomeContent here, while the binder stores a raw ItemBinder, so the holder's
         * callback always receives the content object.
         */
        private ItemBinder<HomeContent> clickListener;
        private HomeContent homeContent;

        public ViewHolder(View itemView, ItemBinder listener) {
            super(itemView);
            this.clickListener = listener;
        }

        public void bindContent(HomeContent model) {
            // Stored before the early return; with no video the click listener is cleared below.
            homeContent = model;

            SimpleVideo video = model.getVideo();
            // With no video the method stops here after clearing the thumbnail, likes, texts and
            // listener left by the previous bind.
            if (video == null) {
                mIvThumb.setImageDrawable(null);
                mIvThumb.setOnClickListener(null);
                mTvLike.setVisibility(View.GONE);
                topShadowView.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.GONE);
                mTvDesc.setVisibility(View.GONE);
                return;
            }

            // size the thumbnail view for this item
            ImageSizeCache cache = ImageSizeCache.getInstance();
            // The key comes from the model's string form, so two models with equal toString output
            // share one cached size, and a model whose toString changes gets a new entry.
            Integer key = model.toString().hashCode();
            // The result is read as width at index 0 and height at index 1. The thumbnail's own
            // width and height are supplied alongside the medium preset.
            int[] targetSize = cache.calculateSize(key, ImageSizeCache.PRESET_MEDIUM,
                    video.getThumbWidth(), video.getThumbHeight());
            // The params are changed in place, and the load call below passes the same lp.width
            // and lp.height as the requested image size.
            ViewGroup.LayoutParams lp = mIvThumb.getLayoutParams();
            lp.width = targetSize[0];
            lp.height = targetSize[1];

            // Captured as a final local so the asynchronous callback uses this bind's like state
            // even if the holder is rebound later.
            final boolean showTopShadow = video.getLikedNum() > 0;
            // Both views start hidden on every bind, so a recycled row never shows the previous
            // item's like count or shadow before its own load finishes.
            mTvLike.setVisibility(View.GONE);
            topShadowView.setVisibility(View.GONE);

            String tag = ImageLoader.loadWithCallback(
                    mIvThumb,
                    video.getThumbColor(),
                    video.getThumb(),
                    lp.width, lp.height,
                    new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoadFailed(Exception e) {
                            // on success, show the shadow when the video has likes
                            if (e == null) {
                                topShadowView.setVisibility(showTopShadow ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
            // The tag returned by the loader is kept on the image view under its own key, separate
            // from any other tag the view holds.
            mIvThumb.setTag(R.id.a05, tag);

            // show the like count only when there are likes
            if (showTopShadow) {
                mTvLike.setVisibility(View.VISIBLE);
                // The like count goes through StringUtils.formatCount rather than being shown as a
                // raw number.
                mTvLike.setText(StringUtils.formatCount(video.getLikedNum()));
            }

            if (!TextUtils.isEmpty(model.getTitle())) {
                mTvTitle.setText(model.getTitle());
                mTvTitle.setVisibility(View.VISIBLE);
            } else {
                // Empty or null titles hide the view instead of showing blank text; the
                // description follows the same rule.
                mTvTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.getDesc())) {
                mTvDesc.setText(model.getDesc());
                mTvDesc.setVisibility(View.VISIBLE);
            } else {
                mTvDesc.setVisibility(View.GONE);
            }

            // A fresh listener is set on each bind because the no-video branch removes it; it
            // reads homeContent at click time, not at bind time.
            mIvThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && homeContent != null) {
                        // getAdapterPosition is read at click time, so it reflects moves since
                        // binding and can be RecyclerView.NO_POSITION for a removed row.
                        clickListener.bind(v, getAdapterPosition(), homeContent);
                    }
                }
            });
        }
    }
}
