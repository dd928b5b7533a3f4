/*
 * Binds Video items to rows that show a thumbnail, a date and a title. onCreateViewHolder inflates
 * the row, and onBindViewHolder hands each item to the holder. The holder skips rebinding when it
 * already holds the same Video instance. Tapping the row opens the video screen by the video's id.
 */
package tv.fenvavex.xdtv.presentation.module.main.provider;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.domain.model.Video;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class SeriesVideoProvider extends ItemViewBinder<Video, SeriesVideoProvider.ViewHolder> {

    /**
     * The thumbnail size is read once when the class loads and reused for every row.
     */
    private static final int thumbWidth = ResourceUtils.getDimensionPixelSize(R.dimen.p_);
    private static final int thumbHeight = ResourceUtils.getDimensionPixelSize(R.dimen.p9);

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Video item) {
        // The position comes from the binder base and is passed through, but bind ignores it.
        int position = getPosition(holder);
        bind(holder, item, position);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.e8, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    protected void bind(ViewHolder holder, Video item, int position) {
        holder.bind(item);
    }

    class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.hu)
        ImageView imageView;
        @BindView(R.id.kv)
        TextView mTvTime;
        @BindView(R.id.jw)
        TextView mTvNumber;
        @BindView(R.id.a14)
        View topShadowView;

        /**
         * The last bound item; the click listener reads it, and bind uses it to skip repeat binds.
         */
        Video video;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps before any bind, or on a video without an id, do nothing.
                    if (video != null && !TextUtils.isEmpty(video.getVid())) {
                        ViewVideoActivity.start(itemView.getContext(), video.getVid(), 1);
                    }
                }
            });
        }

        public void bind(Video video) {
            // Compares references, so a new Video object with equal content still rebinds, while
            // the same object changed in place does not.
            if (this.video != video) {
                this.video = video;

                // Captured here for use in the load callback below.
                boolean showShadow = video.getLikedNum() > 0;
                // The shadow starts hidden on every bind, so a recycled row does not carry over an
                // old shadow.
                topShadowView.setVisibility(View.GONE);
                String url = ImageLoader.loadWithCallback(imageView,
                        video.getThumbColor(),
                        video.getThumb(),
                        thumbWidth,
                        thumbHeight,
                        new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onLoadFailed(Exception e) {
                                // The shadow becomes visible only when the loader calls
                                // onLoadFailed with a null exception and the video has likes. For
                                // example, likedNum 3 shows it, and 0 keeps it hidden.
                                if (e == null) {
                                    topShadowView.setVisibility(showShadow ? View.VISIBLE : View.GONE);
                                }
                            }
                        });
                // The URL returned by the loader is stored on the image view under a tag key.
                imageView.setTag(R.id.a05, url);
                // Shows the date as month/day, for example "03/07".
                mTvTime.setText(TimeUtils.formatDate(video.getCreateTime(),
                        "MM/dd"));
                // With an empty title, the text view is cleared.
                if (!TextUtils.isEmpty(video.getTitle())) {
                    mTvNumber.setText(video.getTitle());
                } else {
                    mTvNumber.setText("");
                }
            }
        }
    }
}
