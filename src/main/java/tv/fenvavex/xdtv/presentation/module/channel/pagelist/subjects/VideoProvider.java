/*
 * Renders Video items as thumbnail tiles sized by ratio, with an optional like count and a top
 * shadow. The type string given to the constructor is read by every holder this provider creates.
 * It decides whether likes and the shadow may show, and whether a click sends a user-action
 * report. A click opens ViewVideoActivity for the vid of the latest bound video, using the
 * position stored by that same bind.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.domain.model.Video;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.image.ImageSizeCache;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.report.params.ReportParamsBuilder;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class VideoProvider extends ItemViewBinder {
    /**
     * Each VideoProvider keeps its own type, which the holders it creates read.
     */
    private String type = "频道详情页";

    /**
     * Replaces the default type. A null argument leaves type null, and the equals checks against
     * constant strings then stay false.
     */
    public VideoProvider(String type) {
        super();
        this.type = type;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ViewHolder inflateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.el, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, @NonNull Object data) {
        int position = getPosition(vh);
        bindViewHolder((ViewHolder) vh, (Video) data, position);
    }

    protected void bindViewHolder(ViewHolder vh, Video video, int position) {
        vh.bindVideo(video, position);
    }

    class ViewHolder extends SimpleViewHolder {
        /**
         * Kept from bind time because the click handler runs later and must use the value from the
         * most recent bind.
         */
        private int position;
        @BindView(R.id.hu)
        ImageView imageView;
        @BindView(R.id.a0c)
        TextView textView;
        @BindView(R.id.mm)
        LinearLayout likeWrapView; // 喜欢数量的 wrap view
        @BindView(R.id.a14)
        View topShadowView; // 上方的阴影

        /**
         * Null until the first bind, and clicks do nothing while it is null.
         */
        Video video;

        public ViewHolder(final View itemView) {
            super(itemView);

            // Set once per holder. The listener reads video, position and type when the click
            // happens, so it follows later rebinds.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing video or an empty vid means no navigation and no report.
                    if (video == null || TextUtils.isEmpty(video.getVid())) {
                        return;
                    }
                    ViewVideoActivity.start(
                            itemView.getContext(), video.getVid(), 1);

                    // Only the "发现页" type reports. The big position is getAdapterPosition() plus one,
                    // and the small position is the bound position plus two, so position 0 reports "2".
                    if ("发现页".equals(type)) {
                        // Evaluation runs left to right, so getAdapterPosition()+1 is added as
                        // numbers before it becomes a string. For example, adapter position 4
                        // gives "5", not "41". A holder removed from the adapter has position -1
                        // and reports "0".
                        UserActionReporter.reportUserAction(ActionBuilder.create()
                                .setArea("3")
                                .setBigPosition(getAdapterPosition()+1+"")
                                .setSmallPosition((position+2)+"")
                                .setActionId(100201)
                                .setType(2)
                                .putParams(ReportParamsBuilder.buildVideoParams(2, video)));
                    }
                }
            });
        }

        public void bindVideo(final Video video, int position) {
            // Rebinding the same Video object returns here, leaving position and every view as the
            // earlier bind set them.
            if (this.video == video) {
                return;
            }

            this.position = position;
            this.video = video;
            // Returns {width, height} from the thumb dimensions and R.dimen.bo. The image size and
            // the shadow's width both come from it.
            int[] size = ImageSizeCache.getInstance().calculateSizeByRatio(video,
                    ResourceUtils.getDimensionPixelSize(R.dimen.bo),
                    video.getThumbWidth(),
                    video.getThumbHeight());
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = size[0];
            lp.height = size[1];

            // For example, 12 likes in a "发现页" list allows the like count and the shadow, while 0
            // likes, or the "可视化脚本列表" type, hides both. The shadow also waits for the image
            // callback.
            final boolean showShadow = !"可视化脚本列表".equals(type) &&
                    video.getLikedNum() > 0;

            // The shadow spans the image's width; its height stays as the layout sets it.
            topShadowView.getLayoutParams().width = lp.width;
            // Hidden before loading, so a recycled holder does not keep the previous tile's shadow
            // while the image loads.
            topShadowView.setVisibility(View.GONE);

            // The thumb colour goes to ImageLoader with the url and size. The call returns the url
            // it loads.
            String url = ImageLoader.loadWithCallback(imageView,
                    video.getThumbColor(), video.getThumb(),
                    lp.width, lp.height,
                    new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadFailed(final Exception e) {
                    // The shadow is shown only when the callback reports a null exception. A
                    // non-null one leaves it hidden, as it was set before loading.
                    if (e == null) {
                        topShadowView.setVisibility(showShadow ? View.VISIBLE : View.GONE);
                    }
                }
            });
            // Tag R.id.a05 holds the url that ImageLoader returned for this view.
            imageView.setTag(R.id.a05, url);

            // 显示喜欢数量
            likeWrapView.setVisibility(showShadow ? View.VISIBLE : View.GONE);
            // The text is updated only when the like view is visible, so a hidden like view may
            // keep an older count.
            if (showShadow) {
                textView.setText(StringUtils.formatCount(video.getLikedNum()));
            }
        }
    }
}
