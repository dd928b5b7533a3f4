/*
 * Binds MessageComment items into rows showing the sender's avatar and name, the comment text, the
 * video's cover, a relative time and an optional quoted reply. bindComment decides whether the
 * delete action appears, fills the views and sends clicks on the avatar, cover, title, delete text
 * and whole row to one ItemBinder. That binder gets the clicked view, the current position and the
 * comment. bindReply switches the quoted box between a placeholder style and a reply whose sender
 * name buildReplyText sets in bold.
 */
package tv.fenvavex.xdtv.presentation.module.message.comment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.MessageComment;
import tv.fenvavex.xdtv.data.net.model.MessageCommentReply;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class MessageCommentProvider
  extends ItemViewBinder
{
  private ItemBinder<MessageComment> clickListener;
  /**
   * Transparent background shared by reply boxes, created on first need and reused for every row.
   */
  private ColorDrawable placeholderDrawable;
  
  public MessageCommentProvider(ItemBinder<MessageComment> clickListener)
  {
    this.clickListener = clickListener;
  }
  
  private void bindReply(TextView replyView, MessageCommentReply reply)
  {
    // A null reply hides the box. Visibility is set on each bind, so a recycled row does not keep
    // an old reply.
    boolean hasReply = reply != null;
    ViewUtils.setVisibility(replyView, hasReply);
    if (hasReply)
    {
      // A reply without a comment id is shown as a placeholder text
      if (TextUtils.isEmpty(reply.getCmId()))
      {
        // Text size and background are set in both branches because a recycled view may still
        // carry the other style.
        replyView.setTextSize(11.0F);
        replyView.setText(ResourceUtils.getString(R.string.dj));
        replyView.setBackgroundResource(R.drawable.c9);
      }
      else
      {
        if (this.placeholderDrawable == null) {
          this.placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
        }
        replyView.setTextSize(13.0F);
        replyView.setBackground(this.placeholderDrawable);
        // This branch needs reply.getUser() to be non-null.
        replyView.setText(buildReplyText(reply.getUser().getName(), reply.getText()));
      }
    }
  }
  
  private CharSequence buildReplyText(String name, String text)
  {
    // Example: name "A" and text "hi" give "A：hi", with only "A" bold.
    SpannableString replyText = new SpannableString(name + "：" + text);
    replyText.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return replyText;
  }
  
  private String formatTime(long time)
  {
    return TimeUtils.formatRelativeTime(time);
  }
  
  protected void bindComment(final ViewHolder holder, final MessageComment comment, int position)
  {
    // Delete is offered to the comment's author and to the video's owner
    int deleteVisibility;
    // Uids are compared with equals, so the sender, the video, its user and the session uid must
    // be present. Example: a viewer who neither wrote the comment nor owns the video gets GONE.
    if ((comment.getUserFrom().getUid().equals(UserSession.getUid())) || (comment.getVideo().getUser().getUid().equals(UserSession.getUid()))) {
      deleteVisibility = View.VISIBLE;
    } else {
      deleteVisibility = View.GONE;
    }
    // This is set on every bind because rows are recycled.
    holder.tvDelete.setVisibility(deleteVisibility);
    ImageLoader.loadCircleWithPlaceholder(UserSession.getApplication(), comment.getUserFrom().getAvatar(), holder.ivAvatar, R.drawable.la);
    // The cover is requested at 60 by 60, given as plain numbers rather than a dimension resource.
    ImageLoader.loadWithSize(UserSession.getApplication(), comment.getVideo().getThumb(), holder.ivCover, 60, 60);
    holder.tvTitle.setText(comment.getUserFrom().getName());
    // String.valueOf shows "null" instead of throwing when the comment text is null.
    holder.tvComment.setText(String.valueOf(comment.getComment().getText()));
    bindReply(holder.tvInnerComment, comment.getReplyToComment());
    holder.tvTime.setText(formatTime(comment.getCreateTime()));
    // One listener serves all five targets and reads getAdapterPosition at click time, so moved
    // rows report their current position.
    View.OnClickListener listener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        MessageCommentProvider.this.clickListener.bind(v, holder.getAdapterPosition(), comment);
      }
    };
    holder.ivAvatar.setOnClickListener(listener);
    holder.ivCover.setOnClickListener(listener);
    holder.tvTitle.setOnClickListener(listener);
    holder.tvDelete.setOnClickListener(listener);
    holder.itemView.setOnClickListener(listener);
  }
  
  protected ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent)
  {
    return new ViewHolder(inflater.inflate(R.layout.dq, parent, false));
  }
  
  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
    bindComment((ViewHolder)holder, (MessageComment)item, getPosition(holder));
  }
  
  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent)
  {
    return createItemViewHolder(inflater, parent);
  }
  
  /**
   * The ids in the annotations are the ones the companion ViewHolder_ViewBinding class uses to
   * fill these fields.
   */
  static class ViewHolder
    extends SimpleViewHolder
  {
    @BindView(R.id.lm)
    ImageView ivAvatar;
    @BindView(R.id.lo)
    ImageView ivCover;
    @BindView(R.id.a1z)
    TextView tvComment;
    @BindView(R.id.a21)
    TextView tvDelete;
    @BindView(R.id.a26)
    TextView tvInnerComment;
    @BindView(R.id.a2i)
    TextView tvTime;
    @BindView(R.id.a2j)
    TextView tvTitle;
    
    public ViewHolder(View itemView)
    {
      super(itemView);
    }
  }
}
