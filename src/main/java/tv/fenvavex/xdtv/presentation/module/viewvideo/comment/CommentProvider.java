/*
 * Renders one comment row for a MultiType list: avatar, name, content, relative time and a per-row
 * action label. Row and avatar taps go to the ItemBinder passed in, which tells them apart by view
 * id. The label carries its CommentModel as a tag, and its clicks go to the fragment's listener.
 * The label text depends on the signed-in uid, the comment's author and the video owner read from
 * the adapter's data.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.comment;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.i;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.CommentModel;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class CommentProvider extends ItemViewBinder {

  /**
   * Read once, when the class is initialized.
   */
  private static final String labelText = ResourceUtils.getString(R.string.ol);
  private final View.OnClickListener replyClickListener;

  private ItemBinder<CommentModel> actionListener;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
      int position = getPosition(holder);
    bindItem((ViewHolder) holder, (CommentModel) item, position);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return inflateViewHolder(inflater, parent);
  }

  public CommentProvider(ItemBinder<CommentModel> actionListener, View.OnClickListener replyClickListener) {
    this.actionListener = actionListener;
    this.replyClickListener = replyClickListener;
  }

  protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.d9, parent, false);
    return new ViewHolder(view);
  }

  /**
   * Clicks read getAdapterPosition at tap time rather than using position, so they report the
   * row's current place after inserts or removals.
   */
  protected void bindItem(final ViewHolder holder, final CommentModel model, int position) {
    ImageLoader.loadCircle(UserSession.getApplication(), model.getUser().getAvatar(), holder.mIvAvatar);
    holder.mTvName.setText(model.getUser().getName());
    holder.mTvContent.setText(getContentText(model));
    holder.mTvTime.setText(formatTime(model.getCreateTime()));
    holder.mTvReport.setText(getReportLabel(model));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        actionListener.bind(view, holder.getAdapterPosition(), model);
      }
    });
    holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        actionListener.bind(view, holder.getAdapterPosition(), model);
      }
    });
    // The tag tells the shared click listener which comment was clicked.
    holder.mTvReport.setTag(model);
    holder.mTvReport.setOnClickListener(replyClickListener);
  }

  /**
   * Returns the label string when the signed-in user wrote the comment or owns the video given as
   * adapter data, and an empty string otherwise.
   */
  private String getReportLabel(CommentModel model) {
    String localId = UserSession.getUid();
    i adapter = (i) getAdapter();
    VideoDetail videoDetail = (VideoDetail) adapter.getData();
    if (localId.equals(model.getUser().getUid())) {
      return ResourceUtils.getString(R.string.dr);
    }
    if (videoDetail != null && videoDetail.getUser().getUid().equals(localId)) {
      return ResourceUtils.getString(R.string.dr);
    }
    return "";
  }

  private String formatTime(long time) {
    return TimeUtils.formatRelativeTime(time);
  }

  /**
   * A reply whose target has a non-empty name gets the styled prefix; any other comment shows its
   * raw text.
   */
  private CharSequence getContentText(CommentModel model) {
    String replyUserName = null;
    if (model.getReplyTo() != null) {
      replyUserName = model.getReplyTo().getName();
    }
    return !TextUtils.isEmpty(replyUserName) ? buildReplyText(replyUserName, model.getText()) : model.getText();
  }

  /**
   * For user "Bob" and comment "hi" the result is "回复Bob：hi", and both spans cover indices 2 to 5,
   * styling only "Bob".
   */
  private CharSequence buildReplyText(String user, String comment) {
    String result = "回复" + user + "：" + comment;
    SpannableString spanString = new SpannableString(result);
    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    int userLength = user.length();
    // the user name starts after the two-character prefix
    spanString.setSpan(boldSpan, 2, 2 + userLength,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // 0xff333333 is an opaque dark gray in ARGB.
    spanString.setSpan(new ForegroundColorSpan(0xff333333), 2, 2 + userLength,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spanString;
  }

  static class ViewHolder extends SimpleViewHolder  {
    @BindView(R.id.lm) ImageView mIvAvatar;
    @BindView(R.id.a20) TextView mTvContent;
    @BindView(R.id.a29) TextView mTvName;
    @BindView(R.id.a2i) TextView mTvTime;
    @BindView(R.id.a2d) TextView mTvReport;

    public ViewHolder(View view) {
      super(view);
    }
  }
}
