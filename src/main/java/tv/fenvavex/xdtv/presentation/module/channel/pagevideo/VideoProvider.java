/*
 * Renders SimpleVideo items as grid tiles with a sized thumbnail, an optional title, a like count
 * and a top shadow, and sends thumbnail clicks to an ItemBinder. Every bind resets all the views,
 * with no same-object check. The holder keeps no item state; the click listener captures the video
 * instead.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagevideo;

import android.support.annotation.NonNull;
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
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.image.ImageSizeCache;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class VideoProvider extends ItemViewBinder {
    /**
     * Receives each thumbnail click with the clicked view, the adapter position at click time and
     * the item.
     */
    private ItemBinder presenter;

    public VideoProvider(ItemBinder presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ViewHolder inflateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.d1, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, @NonNull Object data) {
        int position = getPosition(vh);
        bindViewHolder((ViewHolder) vh, (SimpleVideo) data, position);
    }

    protected void bindViewHolder(final ViewHolder holder, final SimpleVideo video, int position) {
        // The key is the hash of video.toString(), so items whose strings are equal pass the same
        // key. getSize returns {width, height}.
        int[] size = ImageSizeCache.getInstance().getSize(
                video.toString().hashCode(),
                video.getThumbWidth(),
                video.getThumbHeight());
        ViewGroup.LayoutParams lp = holder.mIvThumb.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];

        // Any positive like count shows the like text and allows the shadow; 0 or less hides both.
        final boolean showShadow = video.getLikedNum() > 0;

        // Reset before loading, so a recycled holder does not show the previous tile's shadow.
        holder.topShadowView.setVisibility(View.GONE);

        String url = ImageLoader.loadWithCallback(holder.mIvThumb,
                video.getThumbColor(), video.getThumb(),
                lp.width, lp.height,
                new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadFailed(final Exception e) {
                        // Only a null exception reveals the shadow; a non-null one leaves it
                        // hidden.
                        if (e == null) {
                            holder.topShadowView.setVisibility(showShadow ? View.VISIBLE : View.GONE);
                        }
                    }
                });
        // Tag R.id.a05 holds the url that ImageLoader returned for this view.
        holder.mIvThumb.setTag(R.id.a05, url);

        holder.mTvLike.setVisibility(showShadow ? View.VISIBLE : View.GONE);
        if (showShadow) {
            holder.mTvLike.setText(StringUtils.formatCount(video.getLikedNum()));
        }

        // A null or empty title hides the view. Otherwise the title is made visible again, which a
        // recycled holder needs after an earlier bind hid it.
        if (TextUtils.isEmpty(video.getTitle())) {
            holder.mTvTitle.setVisibility(View.GONE);
        } else {
            holder.mTvTitle.setVisibility(View.VISIBLE);
            holder.mTvTitle.setText(video.getTitle());
        }

        // A new listener is set on every bind. getAdapterPosition() is read when the click
        // happens, not at bind time.
        holder.mIvThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the item was removed from the adapter, the position passed is -1.
                presenter.bind(v, holder.getAdapterPosition(), video);
            }
        });
    }

    /**
     * Static, so the holder holds no reference to the provider; only its bound views live in it.
     */
    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.a2x)
        View mVThumbContainer;
        @BindView(R.id.a2w)
        ImageView mIvThumb;
        @BindView(R.id.a2y)
        TextView mTvTitle;
        @BindView(R.id.a2v)
        TextView mTvLike;
        @BindView(R.id.a14)
        View topShadowView; // 上方的阴影

        public ViewHolder(View view) {
            super(view);
        }
    }
}
