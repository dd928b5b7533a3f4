/*
 * Inflates message_notification_item rows and fills each one from a MessageNotification: the
 * sender's avatar or a placeholder, the text, and the creation time shown as a relative time. A
 * tap on a row passes the row view, its current adapter position and the item to the ItemBinder
 * given to the constructor. In this screen that ItemBinder is the MessageNotificationPresenter,
 * which decides where the tap leads.
 */
package tv.fenvavex.xdtv.presentation.module.message.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.MessageNotification;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

/**
 * One system notification per row: the sender's avatar (a placeholder when there is none), the
 * text and the relative time. A tap is passed to the presenter.
 */
public class MessageNotificationProvider extends ItemViewBinder<MessageNotification, MessageNotificationProvider.ViewHolder> {
    /**
     * Tap handler shared by every row this provider binds.
     */
    private ItemBinder<MessageNotification> presenter;

    public MessageNotificationProvider(ItemBinder<MessageNotification> presenter) {
        this.presenter = presenter;
    }

    @Override protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Attached is false: the RecyclerView adds the row itself, so the parent is used only for
        // layout parameters.
        return new ViewHolder(inflater.inflate(R.layout.message_notification_item, parent, false));
    }

    @Override protected void onBindViewHolder(final ViewHolder holder, final MessageNotification item) {
        // The image is loaded when there is a sender, and the placeholder is shown while it loads.
        if (item.getFromUser() != null) {
            ImageLoader.loadCircleWithPlaceholder(UserSession.getApplication(), item.getFromUser().getAvatar(), holder.mIvAvatar, R.drawable.la);
        } else {
            // Without a sender the image is set directly, so a recycled row does not keep the
            // previous sender's avatar.
            holder.mIvAvatar.setImageResource(R.drawable.la);
        }
        holder.mTvContent.setText(item.getText());
        // The create time is formatted as a relative time by TimeUtils.
        holder.mTvTime.setText(TimeUtils.formatRelativeTime(item.getCreateTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, so it
                // follows later moves of the row; the item itself is the one captured at bind
                // time.
                presenter.bind(v, holder.getAdapterPosition(), item);
            }
        });
    }

    static class ViewHolder extends SimpleViewHolder {
        /**
         * The ViewHolder binding sets these three fields by the same ids.
         */
        @BindView(R.id.lm) ImageView mIvAvatar;
        @BindView(R.id.a20) TextView mTvContent;
        @BindView(R.id.a2i) TextView mTvTime;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
