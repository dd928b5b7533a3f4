/*
 * ItemViewBinder that shows a HomeContent's video as a thumbnail cell whose size comes from
 * ImageSizeCache. Each ViewHolder is built with the provider's ItemBinder listener and hides its
 * title and description for good. bindContent sizes the thumbnail, starts the image load, shows a
 * formatted like count when the video has likes, and wires a click that hands the holder's adapter
 * position and content to the listener.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.provider;

import android.support.v7.widget.RecyclerView;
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
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class ScriptVideoProvider extends ItemViewBinder {

    private ItemBinder listener;

    public ScriptVideoProvider(ItemBinder listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindViewHolder((ViewHolder) holder, (HomeContent) item, position);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.dj, parent, false);
        return new ViewHolder(layout, listener);
    }

    protected void bindViewHolder(ViewHolder holder, HomeContent item, int position) {
        holder.bindContent(item);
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

        private ItemBinder<HomeContent> listener;
        private HomeContent content;

        public ViewHolder(View itemView, ItemBinder listener) {
            super(itemView);
            // Bottom padding of R.dimen.ts separates cells; the other three sides are set to 0.
            itemView.setPadding(0, 0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.ts));
            this.listener = listener;

            // Title and description are hidden once here, and bindContent never shows them.
            mTvTitle.setVisibility(View.GONE);
            mTvDesc.setVisibility(View.GONE);
        }

        public void bindContent(HomeContent content) {
            this.content = content;
            final SimpleVideo video = content.getVideo();

            // With no video the holder keeps the sizes, image and like label a previous binding
            // left, while content already points at the new item.
            if (video == null) {
                return;
            }

            // calc
            int[] mSz = ImageSizeCache.getInstance().calculateSize(
                    content.toString().hashCode(), ImageSizeCache.PRESET_MEDIUM,
                    video.getThumbWidth(), video.getThumbHeight());
            // The existing params object is changed in place with the width and height
            // ImageSizeCache returns for this content's hash, the medium preset and the thumbnail
            // size.
            ViewGroup.LayoutParams lp = mIvThumb.getLayoutParams();
            lp.width = mSz[0];
            lp.height = mSz[1];

            // like
            final boolean liked = video.getLikedNum() > 0;
            // Hidden first and shown again below only when liked, so a recycled holder never keeps
            // an old count.
            mTvLike.setVisibility(View.GONE);

            // cover
            topShadowView.setVisibility(View.GONE);

            // thumb
            String imgId = ImageLoader.loadWithCallback(mIvThumb, video.getThumbColor(),
                    video.getThumb(), lp.width, lp.height, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoadFailed(Exception e) {
                            // Only a failure reported with a null exception brings the shadow
                            // back, and only for liked videos.
                            if (e == null) {
                                topShadowView.setVisibility(liked ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
            // Stores the id returned by the loader on the view under R.id.a05.
            mIvThumb.setTag(R.id.a05, imgId);

            if (liked) {
                mTvLike.setVisibility(View.VISIBLE);
                mTvLike.setText(StringUtils.formatCount(video.getLikedNum()));
            }

            // touch event
            mIvThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it is -1 if the holder is no longer
                    // in the adapter.
                    if (ViewHolder.this.listener != null && ViewHolder.this.content != null) {
                        ViewHolder.this.listener.bind(v, getAdapterPosition(), ViewHolder.this.content);
                    }
                }
            });

        }

    }

}
