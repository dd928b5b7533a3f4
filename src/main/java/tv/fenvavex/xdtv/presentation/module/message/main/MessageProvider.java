/*
 * Inflates and fills one row per MessageModel category with its title and icon. When the model has
 * new messages the row shows the dot and the count and hides the enter arrow; otherwise only the
 * arrow shows of the three. A tap on the row passes the view, the adapter position at click time
 * and the model to the ItemBinder given at construction.
 */
package tv.fenvavex.xdtv.presentation.module.message.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.message.main.model.MessageModel;

public class MessageProvider extends ItemViewBinder<MessageModel, MessageProvider.ViewHolder> {

    private ItemBinder<MessageModel> messageClickListener;

    public MessageProvider(ItemBinder<MessageModel> messageClickListener) {
        this.messageClickListener = messageClickListener;
    }

    @Override
    protected MessageProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater,
        ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.dp, parent, false);
        return new ViewHolder(view);
    }

    @Override protected void onBindViewHolder(ViewHolder viewHolder, MessageModel model) {
        int position = getPosition(viewHolder);
        bindMessage(viewHolder, model, position);
    }

    protected void bindMessage(final ViewHolder holder, final MessageModel model, int position) {
        holder.mTvTitle.setText(model.getTitle());
        // Dot and count follow isHaveNewMessage while the arrow takes the opposite value, so
        // exactly one of arrow and count is visible.
        ViewUtils.setVisibility(holder.mViewPoint, model.isHaveNewMessage());
        ViewUtils.setVisibility(holder.mTvMessageNum, model.isHaveNewMessage());
        ViewUtils.setVisibility(holder.mIvEnter, !model.isHaveNewMessage());
        // The count is set only when it is shown; a recycled holder may keep an old count, but it
        // stays hidden. For example, 3 new messages set the text "3".
        if (model.isHaveNewMessage()) {
            holder.mTvMessageNum.setText(model.getMessageNum() + "");
        }
        // getIcon is used as a drawable resource id.
        holder.mIvIcon.setImageResource(model.getIcon());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                messageClickListener.bind(view, holder.getAdapterPosition(), model);
            }
        });
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.a2j) TextView mTvTitle;
        @BindView(R.id.a46) View mViewPoint;
        @BindView(R.id.lq) ImageView mIvIcon;
        @BindView(R.id.lp) ImageView mIvEnter;
        @BindView(R.id.a27) TextView mTvMessageNum;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
