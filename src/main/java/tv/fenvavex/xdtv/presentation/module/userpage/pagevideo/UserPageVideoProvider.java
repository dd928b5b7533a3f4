/*
 * Binds VideoDetail items into list cells. Each cell shows a thumbnail sized through
 * ImageSizeCache, a like count, a creation date, an optional visit count and a title.
 * onCreateViewHolder inflates the cell layout and wraps it in a ViewHolder carrying eventHandler.
 * onBindViewHolder casts the item and hands it to bindVideo with the showVisitCount flag. Both
 * steps go through protected hooks so that a subclass can replace either one.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.pagevideo;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.image.ImageSizeCache;
import tv.fenvavex.xdtv.library.util.DateUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;

public class UserPageVideoProvider extends ItemViewBinder {
    private ItemBinder eventHandler;
    private boolean showVisitCount;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        // Items that are not VideoDetail throw ClassCastException when cast.
        bindItem((UserPageVideoProvider.ViewHolder) holder, (VideoDetail) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.dj, parent, false);
        return new ViewHolder(itemView, eventHandler);
    }

    protected void bindItem(ViewHolder holder, VideoDetail item, int position) {
        holder.bindVideo(item, showVisitCount);
    }


    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.hf) ImageView mIvThumb;
        @BindView(R.id.he) TextView mTvVideoLike;
        @BindView(R.id.hh)  TextView mTvTitle;
        @BindView(R.id.hd) TextView mTvVisitCount;
        @BindView(R.id.hc) TextView mTvDate;

        @BindView(R.id.a14) View topShadowView;
        VideoDetail videoDetail;

        @Override
        protected Object getItem() {
            return getVideoDetail();
        }

        public ViewHolder(View itemView, ItemBinder eventHandler) {
            super(itemView, eventHandler);
        }

        /**
         * Every view's visibility is set on each bind, so a recycled holder never keeps the
         * previous video's state.
         */
        public void bindVideo(VideoDetail videoDetail, boolean showVisitCount) {
            this.videoDetail = videoDetail;

            // 计算大图缩略图尺寸
            int[] sizes = ImageSizeCache.getInstance()
                    .calculateSize(videoDetail.toString().hashCode(),
                            ImageSizeCache.PRESET_LARGE,
                            videoDetail.getThumbWidth(), videoDetail.getThumbHeight());

            ViewGroup.LayoutParams params = mIvThumb.getLayoutParams();
            params.width = sizes[0];
            params.height = sizes[1];

            // 是否显示被顶的数量
            final boolean liked = videoDetail.getLikedNum() > 0;

            // 是否显示顶部的阴影
            topShadowView.setVisibility(View.GONE);


            // 加载缩放缩略图
            String thumbUrl = ImageLoader.loadWithCallback(mIvThumb,
                    videoDetail.getThumbColor(),
                    videoDetail.getThumb(),
                    params.width,
                    params.height,
                    new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoadFailed(Exception e) {
                            // The shadow appears only when the callback receives a null exception;
                            // any real load error leaves it hidden.
                            if (e == null) {
                                // 没有加载错误
                                topShadowView.setVisibility(liked ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
            );
            // The URL actually requested is stored on the image view under its own tag key.
            mIvThumb.setTag(R.id.a05, thumbUrl);

            // 顶的数量
            mTvVideoLike.setVisibility(liked ? View.VISIBLE : View.GONE);
            if (liked) {
                mTvVideoLike.setText(StringUtils.formatCount(videoDetail.getLikedNum()));
            }


            // A non-positive creation time hides the date entirely.
            if (videoDetail.getCreateTime() > 0) {
                mTvDate.setVisibility(View.VISIBLE);
                // Builds 1 January of the current year for the format cut-off. The time of day is
                // set to midnight.
                Calendar calendar = new GregorianCalendar(Locale.getDefault());
                calendar.setTime(new Date());
                calendar.set(calendar.MONTH, 0);
                calendar.set(calendar.DATE, 1);
                calendar.set(calendar.HOUR_OF_DAY, 0);
                calendar.set(calendar.MINUTE, 0);
                calendar.set(calendar.SECOND, 0);
                calendar.set(calendar.MILLISECOND, 0);

                String dateFormat = "MM/dd";
                // 创建时间在今年1月1日之前，显示xxxx/xx/xx，否则显示xx/xx
                if (calendar.getTimeInMillis() > videoDetail.getCreateTime()) {
                    dateFormat = "yyyy/MM/dd";
                }
                mTvDate.setText(DateUtil.formatTimestamp(dateFormat, videoDetail.getCreateTime()));
            } else {
                mTvDate.setVisibility(View.GONE);
            }

            // The visit count needs both a positive number and the flag; the formatted count is
            // followed by a string resource.
            if (videoDetail.getVisitedNum() > 0 && showVisitCount) {
                mTvVisitCount.setVisibility(View.VISIBLE);
                mTvVisitCount.setText(StringUtils.formatCount(videoDetail.getVisitedNum()) + ResourceUtils.getString(R.string.os));
            } else {
                mTvVisitCount.setVisibility(View.GONE);
            }


            // A null or empty title hides the title view.
            if (!TextUtils.isEmpty(videoDetail.getTitle())) {
                mTvTitle.setText(videoDetail.getTitle());
                mTvTitle.setVisibility(View.VISIBLE);
            } else {
                mTvTitle.setVisibility(View.GONE);
            }

        }

        protected VideoDetail getVideoDetail() {
            return videoDetail;
        }

    }
}
