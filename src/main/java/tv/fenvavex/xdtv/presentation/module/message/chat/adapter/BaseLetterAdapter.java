/*
 * Binds chat letters of some LetterModel subtype into rows of a MultiType list. Subclasses supply
 * the avatar address, the layout and the shown name. Creating a holder calls setupPopup, which
 * builds one shared PopupWindow holding an ItemBarView and records its size. Binding a row sets
 * timestamp visibility, text or image content, an avatar click and a row click that goes to the
 * ItemBinder presenter. For text rows, onTouch stores the last press point, and a long click then
 * calls showPopup, which places the bar from that point and copies the letter content to the
 * clipboard on an item click.
 */
package tv.fenvavex.xdtv.presentation.module.message.chat.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.i;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.LetterModel;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.DateUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.view.itembar.ItemBarView;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.provider.ViewHolder;

public abstract class BaseLetterAdapter<T extends LetterModel, V extends SimpleViewHolder>
  extends ItemViewBinder
  implements View.OnTouchListener
{
  /**
   * Pixel size used for image letters, read from dimension resources when the class is
   * initialised: imageWidth inline, imageHeight in the static block.
   */
  public static final int imageHeight;
  public static final int imageWidth = ResourceUtils.getDimensionPixelSize(R.dimen.nx);
  /**
   * The clipboard, popup and bar are created once in setupPopup and shared by every row this
   * adapter binds.
   */
  private ClipboardManager clipboardManager;
  private View.OnClickListener mAvatarOcl;
  /**
   * Bar size taken from ItemBarView in setupPopup; showPopup uses the width to centre the bar and
   * twice the height to lift it.
   */
  private int mHeight;
  private int mWidth;
  private PopupWindow popupWindow;
  private ItemBarView popupView;
  private ItemBinder<T> presenter;
  /**
   * Last press point inside a text content view, relative to that view, written by onTouch and
   * read by showPopup.
   */
  private int touchX;
  private int touchY;
  
  static
  {
    imageHeight = ResourceUtils.getDimensionPixelSize(R.dimen.nw);
  }
  
  public BaseLetterAdapter(ItemBinder<T> presenter)
  {
    this.presenter = presenter;
  }
  
  public BaseLetterAdapter(ItemBinder<T> presenter, View.OnClickListener avatarClickListener)
  {
    this.presenter = presenter;
    this.mAvatarOcl = avatarClickListener;
  }
  
  /**
   * Timestamp visibility depends on getPosition(holder) within the adapter's item list, so the
   * list must hold LetterModel items in display order.
   */
  protected void bindLetter(final ViewHolder holder, final T letter, final int position)
  {
    // The last item always shows its timestamp; the others hide it when close in time to the next item
    if (getPosition(holder) == getAdapter().getItems().size() - 1)
    {
      holder.timestamp.setText(DateUtil.formatRelativeTime(new Date(letter.getTime())));
      holder.timestamp.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.timestamp.setVisibility(View.GONE);
      // Example: with items at indices 0 to 2, row 1 is compared with item 2, while row 2 is the
      // last and takes the branch above.
      LetterModel nextLetter = (LetterModel)getAdapter().getItems().get(getPosition(holder) + 1);
      if ((nextLetter != null) && (DateUtil.isWithinFourMinutes(letter.getTime(), nextLetter.getTime())))
      {
        holder.timestamp.setVisibility(View.GONE);
      }
      else
      {
        holder.timestamp.setText(DateUtil.formatRelativeTime(new Date(letter.getTime())));
        holder.timestamp.setVisibility(View.VISIBLE);
      }
    }
    // Type 1 is a text letter, anything else an image
    boolean isText = letter.getType() == 1;
    holder.mTvName.setText(getUserName());
    ViewUtils.setVisibility(holder.mTvContent, isText);
    ViewUtils.setVisibility(holder.mIvContent, !isText);
    if (isText)
    {
      // String.valueOf turns null content into the text "null" instead of throwing.
      holder.mTvContent.setText(String.valueOf(letter.getContent()));
      // This adapter is the touch listener so the press point is stored before the long click
      // fires; onTouch returns false, so normal touch handling goes on.
      holder.mTvContent.setOnTouchListener(this);
      holder.mTvContent.setOnLongClickListener(new View.OnLongClickListener()
      {
        @Override
        public boolean onLongClick(View v)
        {
          BaseLetterAdapter.this.showPopup(v, letter);
          return false;
        }
      });
    }
    else
    {
      // For image letters the content is used as the image address, loaded at the static
      // imageWidth by imageHeight.
      ImageLoader.loadWithSize(holder.itemView.getContext(), letter.getContent(), holder.mIvContent, imageWidth, imageHeight);
    }
    // The avatar address comes from the subclass, so every row of one adapter shows the same
    // avatar.
    ImageLoader.loadCircleWithPlaceholder(UserSession.getApplication(), getAvatarUrl(), holder.mIvAvatar, R.drawable.la);
    holder.mIvAvatar.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // mAvatarOcl stays null when the one-argument constructor was used, and then an avatar tap
        // does nothing.
        if (BaseLetterAdapter.this.mAvatarOcl != null) {
          BaseLetterAdapter.this.mAvatarOcl.onClick(v);
        }
      }
    });
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // getAdapterPosition is read at click time, so the presenter gets the row's current
        // position even if items moved after binding.
        BaseLetterAdapter.this.presenter.bind(v, holder.getAdapterPosition(), letter);
      }
    });
  }
  
  protected ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent)
  {
    View itemView = inflater.inflate(getLayoutId(), parent, false);
    // This runs on each holder creation, but setupPopup builds the popup only while popupWindow is
    // still null.
    setupPopup(parent);
    return new ViewHolder(itemView);
  }
  
  abstract String getAvatarUrl();
  
  abstract int getLayoutId();
  
  abstract String getUserName();
  
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    this.touchX = ((int)event.getX());
    this.touchY = ((int)event.getY());
    return false;
  }
  
  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
    // The item is cast unchecked to T; the adapter must be registered only for items of that type.
    bindLetter((ViewHolder)holder, (T)item, getPosition(holder));
  }
  
  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent)
  {
    return createItemViewHolder(inflater, parent);
  }
  
  public void showPopup(View anchor, final T letter)
  {
    // Place the copy bar centred above the last touch point
    int xOffset = this.touchX - this.mWidth / 2;
    // Example: a press at (50, 30) in a view 100 pixels tall, with a 40 by 20 bar, gives xOffset
    // 50 - 20 = 30 and yOffset -(100 - 30) - 40 = -110. showAsDropDown measures these from the
    // view's bottom-left corner.
    int yOffset = 0 - (anchor.getHeight() - this.touchY) - 2 * this.mHeight;
    this.popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    // The listener is replaced on every showing, so the copy action uses the letter that was
    // long-pressed, whichever item position is clicked.
    this.popupView.setOnItemClickListener(new ItemBarView.OnItemClickListener()
    {
      @Override
      public void onItemClick(int position)
      {
        // "text" is only the clip's label; the letter content is copied as plain text.
        ClipData clip = ClipData.newPlainText("text", letter.getContent());
        BaseLetterAdapter.this.clipboardManager.setPrimaryClip(clip);
        BaseLetterAdapter.this.popupWindow.dismiss();
      }
    });
  }
  
  private void setupPopup(ViewGroup parent)
  {
    if (this.popupWindow == null)
    {
      // Everything is built from the first parent's context and reused for all later rows.
      this.clipboardManager = ((ClipboardManager)parent.getContext().getSystemService(Context.CLIPBOARD_SERVICE));
      this.popupWindow = new PopupWindow(parent.getContext());
      this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
      this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      this.popupWindow.setTouchable(true);
      this.popupWindow.setOutsideTouchable(true);
      // A background drawable is set so outside-touch dismissal also works on older platform
      // versions.
      this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      this.popupView = new ItemBarView(parent.getContext());
      this.popupWindow.setContentView(this.popupView);
      // The popup is shown once below so the bar gets laid out; this listener hides it again
      this.popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
      {
        @Override
        public void onGlobalLayout()
        {
          if (BaseLetterAdapter.this.popupWindow.isShowing()) {
            BaseLetterAdapter.this.popupWindow.dismiss();
          }
        }
      });
      // Both values come from ItemBarView's own getters and are kept only for the offsets in
      // showPopup.
      this.mHeight = this.popupView.getmHeight();
      this.mWidth = this.popupView.getmWidth();
      this.popupWindow.showAsDropDown(parent);
    }
  }
}
