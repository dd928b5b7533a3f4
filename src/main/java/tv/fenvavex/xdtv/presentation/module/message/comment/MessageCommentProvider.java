package tv.fenvavex.xdtv.presentation.module.message.comment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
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

/**
 * Binds one comment notification row. Every tap area forwards to the same ItemBinder with the
 * tapped view, which tells them apart.
 */
public class MessageCommentProvider
  extends ItemViewBinder
{
  private ItemBinder<MessageComment> clickListener;
  /**
   * One transparent drawable is shared by all rows and created on first use.
   */
  private ColorDrawable placeholderDrawable;
  
  public MessageCommentProvider(ItemBinder<MessageComment> paramItemBinder)
  {
    this.clickListener = paramItemBinder;
  }
  
  private void bindReply(TextView paramTextView, MessageCommentReply paramMessageCommentReply)
  {
    // A null reply hides the inner text view. Visibility is set on every bind, so a recycled row
    // never keeps an old reply.
    boolean bool = paramMessageCommentReply != null;
    ViewUtils.setVisibility(paramTextView, bool);
    if (bool)
    {
      // A reply without a comment id is shown as a placeholder text
      if (TextUtils.isEmpty(paramMessageCommentReply.getCmId()))
      {
        // Size, text and background are set in both branches, so a recycled row never mixes the
        // two styles.
        paramTextView.setTextSize(11.0F);
        paramTextView.setText(ResourceUtils.getString(R.string.dj));
        paramTextView.setBackgroundResource(R.drawable.c9);
      }
      else
      {
        if (this.placeholderDrawable == null) {
          this.placeholderDrawable = new ColorDrawable(0);
        }
        paramTextView.setTextSize(13.0F);
        paramTextView.setBackground(this.placeholderDrawable);
        paramTextView.setText(buildReplyText(paramMessageCommentReply.getUser().getName(), paramMessageCommentReply.getText()));
      }
    }
  }
  
  private CharSequence buildReplyText(String paramString1, String paramString2)
  {
    // Example: name "A" and text "hi" give "A：hi", with only "A" bold. StyleSpan(1) is bold, and
    // 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
    SpannableString localSpannableString = new SpannableString(paramString1 + "：" + paramString2);
    localSpannableString.setSpan(new StyleSpan(1), 0, paramString1.length(), 33);
    return localSpannableString;
  }
  
  private String formatTime(long paramLong)
  {
    return TimeUtils.formatRelativeTime(paramLong);
  }
  
  protected void bindComment(final ViewHolder paramViewHolder, final MessageComment paramMessageComment, int paramInt)
  {
    // Delete is offered to the comment's author and to the video's owner
    int i;
    if ((paramMessageComment.getUserFrom().getUid().equals(UserSession.getUid())) || (paramMessageComment.getVideo().getUser().getUid().equals(UserSession.getUid()))) {
      i = 0;
    } else {
      i = 8;
    }
    // 0 and 8 are VISIBLE and GONE. This is set on every bind because rows are recycled.
    paramViewHolder.tvDelete.setVisibility(i);
    ImageLoader.loadCircleWithPlaceholder(UserSession.getApplication(), paramMessageComment.getUserFrom().getAvatar(), paramViewHolder.ivAvatar, R.drawable.la);
    // The cover is always loaded at a fixed 60 by 60.
    ImageLoader.loadWithSize(UserSession.getApplication(), paramMessageComment.getVideo().getThumb(), paramViewHolder.ivCover, 60, 60);
    paramViewHolder.tvTitle.setText(paramMessageComment.getUserFrom().getName());
    paramViewHolder.tvComment.setText(String.valueOf(paramMessageComment.getComment().getText()));
    bindReply(paramViewHolder.tvInnerComment, paramMessageComment.getReplyToComment());
    paramViewHolder.tvTime.setText(formatTime(paramMessageComment.getCreateTime()));
    // One listener serves avatar, cover, title, delete and the whole row. The receiver must branch
    // on the view it is given.
    View.OnClickListener local1 = new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        MessageCommentProvider.this.clickListener.bind(paramAnonymousView, paramViewHolder.getAdapterPosition(), paramMessageComment);
      }
    };
    paramViewHolder.ivAvatar.setOnClickListener(local1);
    paramViewHolder.ivCover.setOnClickListener(local1);
    paramViewHolder.tvTitle.setOnClickListener(local1);
    paramViewHolder.tvDelete.setOnClickListener(local1);
    paramViewHolder.itemView.setOnClickListener(local1);
  }
  
  protected ViewHolder createItemViewHolder(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
  {
    return new ViewHolder(paramLayoutInflater.inflate(R.layout.dq, paramViewGroup, false));
  }
  
  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder paramx, Object paramObject) {
      int paramInt = getPosition(paramx);
    bindComment((ViewHolder)paramx, (MessageComment)paramObject, paramInt);
  }
  
  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
  {
    return createItemViewHolder(paramLayoutInflater, paramViewGroup);
  }
  
  /**
   * These fields are filled by the ViewHolder_ViewBinding class, matched by these ids.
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
    
    public ViewHolder(View paramView)
    {
      super(paramView);
    }
  }
}
