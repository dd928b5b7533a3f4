/*
 * Renders MessageFollow rows for a MultiType adapter: it inflates the row layout, fills the
 * avatar, name and relative time from the item, and forwards each row click, with the row's
 * current adapter position, to the ItemBinder given at construction.
 */
package tv.fenvavex.xdtv.presentation.module.message.follow;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.MessageFollow;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class MessageFollowProvider extends ItemViewBinder {
    private ItemBinder<MessageFollow> presenter;

    public MessageFollowProvider(ItemBinder<MessageFollow> presenter) {
        this.presenter = presenter;
    }

    protected ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself; parent
        // still supplies the layout params.
        View view = inflater.inflate(R.layout.dr, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // getPosition supplies the position passed to bindItem, but the click handler looks the
        // position up again when the click happens.
        int position = getPosition(holder);
        bindItem((ViewHolder) holder, (MessageFollow) item, position);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    protected void bindItem(final ViewHolder holder, final MessageFollow item, int position) {
        // The avatar is loaded as a circle with the application context, showing R.drawable.la
        // until the image arrives.
        ImageLoader.loadCircleWithPlaceholder(UserSession.getApplication(), item.getUserFrom().getAvatar(), holder.mIvAvatar, R.drawable.la);
        holder.mTvTitle.setText(item.getUserFrom().getName());
        holder.mTvTime.setText(formatTime(item.getCreateTime()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // getAdapterPosition is read at click time, so a row that has moved since binding
                // reports its current index rather than the one it was bound with.
                presenter.bind(v, holder.getAdapterPosition(), item);
            }
        });
    }

    private String formatTime(long createTime) {
        // The relative time text comes from TimeUtils for the item's create time.
        return TimeUtils.formatRelativeTime(createTime);
    }

    /**
     * 消息关注
     */
    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.lm) ImageView mIvAvatar;
        @BindView(R.id.a2j) TextView mTvTitle;
        @BindView(R.id.a2i) TextView mTvTime;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
