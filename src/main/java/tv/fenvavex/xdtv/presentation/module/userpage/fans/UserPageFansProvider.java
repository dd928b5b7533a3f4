/*
 * Builds and fills one list row for each FansAndFollow item. Each row shows an avatar, a name, a
 * line of watched and liked counts, and a thumbnail that appears only when the user has a latest
 * video. Both the whole row and the thumbnail report clicks to the ItemBinder passed in, which is
 * the presenter on this screen. That listener tells the two apart by the clicked view's id.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.fans;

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
import tv.fenvavex.xdtv.data.net.model.FansAndFollow;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class UserPageFansProvider extends ItemViewBinder {

    /**
     * The format string is resolved once, when the class is initialised, so the resources must
     * already be available at that point.
     */
    private static final String DESC_FORMAT = ResourceUtils.getString(R.string.ol);
    private ItemBinder<FansAndFollow> listener;

    public UserPageFansProvider(ItemBinder<FansAndFollow> listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    /**
     * Inflating with attachToRoot false lets the RecyclerView attach the row itself.
     */
    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.ez, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindItem((ViewHolder) holder, (FansAndFollow) item, position);
    }

    protected void bindItem(final ViewHolder holder, final FansAndFollow item, int position) {
        // The circular avatar shows the placeholder drawable until the image loads.
        ImageLoader.loadCircleWithPlaceholder(UserSession.getApplication(), item.getAvatar(), holder.mIvAvatar, R.drawable.la);
        holder.mTvTitle.setText(item.getName());
        // Both counts go through formatCount before they fill the two slots of the format string.
        String line2 = StringUtils.format(DESC_FORMAT, StringUtils.formatCount(item.getWatchedNum()), StringUtils.formatCount(item.getLikedNum()));
        holder.mTvDesc.setText(line2);

        /**
         * 最近一个视频
         */
        if (item.getVideo() != null && !TextUtils.isEmpty(item.getVideo().getThumb())) {
            // The thumbnail needs both a video and a non-empty thumb URL; otherwise it is set to
            // GONE. Setting it every time clears state left over from a recycled row.
            holder.lastVideoImageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(UserSession.getApplication(), item.getVideo().getThumb(), holder.lastVideoImageView);
        } else {
            holder.lastVideoImageView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound, so it
                // stays correct after the list shifts.
                listener.bind(v, holder.getAdapterPosition(), item);
            }
        });

        holder.lastVideoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view passed here carries the thumbnail's id, which the presenter
                // uses to open the video instead of the profile.
                listener.bind(v, holder.getAdapterPosition(), item);
            }
        });
    }

    /**
     * These fields are filled by UserPageFansProvider$ViewHolder_ViewBinding using the same ids as
     * the annotations.
     */
    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.lm)
        ImageView mIvAvatar;
        @BindView(R.id.a2j)
        TextView mTvTitle;
        @BindView(R.id.a23)
        TextView mTvDesc;
        @BindView(R.id.lt)
        ImageView lastVideoImageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
