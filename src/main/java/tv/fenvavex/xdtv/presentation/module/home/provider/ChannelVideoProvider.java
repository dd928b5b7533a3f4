/*
 * Row binder for channel-video items: each bind stores the model on the holder, then fills the
 * description, the channel title and the thumbnail. The channel title is written into both the
 * title and the channel label. With no channel, the label is hidden and the title is cleared. With
 * no video, the thumbnail is hidden; otherwise the image loader fetches it. The holder's click
 * listener, set once per holder, reads the stored model at click time.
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
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.home.model.ChannelVideoModel;

public class ChannelVideoProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindChannelVideo((ViewHolder) holder, (ChannelVideoModel) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root) {
        return inflateViewHolder(inflater, root);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.dm, root, false);
        return new ViewHolder(view);
    }

    protected void bindChannelVideo(ViewHolder holder, ChannelVideoModel model, int position) {
        // Stored first so the click listener, created once in the constructor, sees the model of
        // the current bind rather than the one the holder was created for.
        holder.model = model;
        holder.mTvDesc.setText(model.getDesc());
        if (model.getChannel() != null) {
            holder.mTvTitle.setText(model.getChannel().getTitle());
            holder.mTvChannel.setText(model.getChannel().getTitle());
            holder.mTvChannel.setVisibility(View.VISIBLE);
        } else {
            // Explicit clearing is needed because holders are recycled; otherwise a row without a
            // channel would keep the title of an earlier row.
            holder.mTvTitle.setText(null);
            holder.mTvChannel.setVisibility(View.GONE);
        }
        if (model.getVideo() == null) {
            // Hiding rather than clearing the image means a recycled view's old bitmap is not
            // visible.
            holder.mIvThumb.setVisibility(View.GONE);
        } else {
            holder.mIvThumb.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(holder.mIvThumb.getContext(), model.getVideo().getThumb(), holder.mIvThumb);
        }
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.i1)
        TextView mTvTitle;

        @BindView(R.id.hx)
        TextView mTvChannel;

        @BindView(R.id.hy)
        TextView mTvDesc;

        @BindView(R.id.i0)
        ImageView mIvThumb;

        /**
         * Package-private and overwritten on every bind; it stays null until the first bind.
         */
        ChannelVideoModel model;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before any bind, or on items without a video id, return immediately.
                    if (model == null || TextUtils.isEmpty(model.getVid())) {
                        return;
                    }
                }
            });
        }
    }
}
