/*
 * Inflates and fills one row per MessageLike: the sender's circular avatar, the liked video's
 * thumbnail, the sender's name and a relative time. It does not act on taps itself. Both the row
 * and the cover forward the view, the adapter position and the like to the ItemBinder given at
 * construction, which decides what the tap means from the clicked view.
 */
package tv.fenvavex.xdtv.presentation.module.message.like;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.MessageLike;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class MessageLikeProvider extends ItemViewBinder<MessageLike, MessageLikeProvider.ViewHolder> {

    /**
     * Receives every tap on a row or its cover; MessageLikeFragment passes its presenter here.
     */
    private ItemBinder<MessageLike> likeClickListener;

    public MessageLikeProvider(ItemBinder<MessageLike> likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    @Override
    protected MessageLikeProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater,
        ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false so the row takes the parent's layout params but is added by the
        // recycler view itself.
        View view = inflater.inflate(R.layout.ds, parent, false);
        return new ViewHolder(view);
    }

    @Override protected void onBindViewHolder(ViewHolder viewHolder, MessageLike like) {
        int position = getPosition(viewHolder);
        bindLike(viewHolder, like, position);
    }

    protected void bindLike(final ViewHolder holder, final MessageLike like, int position) {
        ImageLoader.loadCircleWithPlaceholder(UserSession.getApplication(),
            like.getUserFrom().getAvatar(), holder.mIvAvatar, R.drawable.la);

        // The cover thumbnail is requested at a fixed 60 by 60 size.
        ImageLoader.loadWithSize(UserSession.getApplication(), like.getVideo().getThumb(),
            holder.mIvCover, 60, 60);

        holder.mTvTitle.setText(like.getUserFrom().getName());
        holder.mTvTime.setText(formatTime(like.getCreateTime()));

        // Listeners are set on every bind because holders are recycled; each new listener replaces
        // the previous one and captures the current like.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // holder.getAdapterPosition() is read at click time, not the bind-time position.
                likeClickListener.bind(view, holder.getAdapterPosition(), like);
            }
        });

        // A separate listener on the cover passes the cover view itself, whose id lo makes the
        // presenter open the video instead of the profile.
        holder.mIvCover.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                likeClickListener.bind(view, holder.getAdapterPosition(), like);
            }
        });
    }

    private String formatTime(long time) {
        return TimeUtils.formatRelativeTime(time);
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.lm) ImageView mIvAvatar;
        @BindView(R.id.a2j) TextView mTvTitle;
        @BindView(R.id.a2i) TextView mTvTime;
        @BindView(R.id.lo) ImageView mIvCover;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
