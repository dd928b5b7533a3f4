/*
 * Inflates and fills one row per ChatModel conversation: the other user's avatar and name, an
 * unread dot, the time and a preview of the last letter. Taps on the whole row and on its delete
 * area both go to the same ItemClickListener with the tapped view, the adapter position at click
 * time and the chat, so the listener has to tell them apart by the view.
 */
package tv.fenvavex.xdtv.presentation.module.message.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.ChatModel;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.DateUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemClickListener;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class ChatProvider extends ItemViewBinder<ChatModel, ChatProvider.ViewHolder> {

    private ItemClickListener<ChatModel> chatClickListener;

    public ChatProvider(ItemClickListener<ChatModel> chatClickListener) {
        this.chatClickListener = chatClickListener;
    }

    @Override
    protected ChatProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater,
        ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.d3, parent, false);
        return new ViewHolder(view);
    }

    @Override protected void onBindViewHolder(ViewHolder viewHolder, ChatModel chat) {
        int position = getPosition(viewHolder);
        bindChat(viewHolder, chat, position);
    }

    protected void bindChat(final ViewHolder holder, final ChatModel chat, int position) {
        ImageLoader.loadCircleWithPlaceholder(UserSession.getApplication(),
            chat.getUser().getAvatar(), holder.mIvAvatar, R.drawable.la);
        // The dot shows only when unreadNum is positive; a count of 0 or below hides it.
        ViewUtils.setVisibility(holder.mViewPoint, chat.getUnreadNum() > 0);

        holder.mTvNickname.setText(chat.getUser().getName());
        // The letter time goes into java.util.Date, so it is taken as milliseconds since the
        // epoch.
        holder.mTvTime.setText(DateUtil.formatRelativeTime(new Date(chat.getLastLetter().getTime())));
        // Letters of type 2 show the fixed string cq instead of their content; any other type
        // shows the content text as is.
        if (chat.getLastLetter().getType() == 2) {
            holder.mTvContent.setText(ResourceUtils.getString(R.string.cq));
        } else {
            holder.mTvContent.setText(chat.getLastLetter().getContent());
        }

        // Both listeners are reset on every bind since holders are recycled, and they read
        // getAdapterPosition when clicked so the position stays right after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                chatClickListener.onItemClick(view, holder.getAdapterPosition(), chat);
            }
        });

        // Delete taps pass the m2 layout as the view.
        holder.mDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                chatClickListener.onItemClick(view, holder.getAdapterPosition(), chat);
            }
        });
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.lm) ImageView mIvAvatar;
        @BindView(R.id.a46) View mViewPoint;
        @BindView(R.id.a2_) TextView mTvNickname;
        @BindView(R.id.a20) TextView mTvContent;
        @BindView(R.id.a2i) TextView mTvTime;
        @BindView(R.id.m2) FrameLayout mDeleteLayout;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
