package tv.fenvavex.xdtv.presentation.module.message.chat.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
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

/**
 * Shared binder for chat letters. Subclasses supply the layout, the name and the avatar URL. One
 * popup with a copy bar is shared by every row this binder creates.
 */
public abstract class BaseLetterAdapter<T extends LetterModel, V extends SimpleViewHolder>
  extends ItemViewBinder
  implements View.OnTouchListener
{
  /**
   * Both image sizes are read from dimension resources once, when the class loads. Every image
   * letter is loaded at that size.
   */
  public static final int imageHeight;
  public static final int imageWidth = ResourceUtils.getDimensionPixelSize2(R.dimen.nx);
  private ClipboardManager clipboardManager;
  private View.OnClickListener mAvatarOcl;
  private int mHeight;
  private int mWidth;
  private PopupWindow popupWindow;
  private ItemBarView popupView;
  private ItemBinder<T> presenter;
  /**
   * Last touch point on a text letter, relative to that view. showPopup reads it, so onTouch must
   * run before the long-click fires.
   */
  private int touchX;
  private int touchY;
  
  static
  {
    imageHeight = ResourceUtils.getDimensionPixelSize2(R.dimen.nw);
  }
  
  public BaseLetterAdapter(ItemBinder<T> paramItemBinder)
  {
    this.presenter = paramItemBinder;
  }
  
  public BaseLetterAdapter(ItemBinder<T> paramItemBinder, View.OnClickListener paramOnClickListener)
  {
    this.presenter = paramItemBinder;
    this.mAvatarOcl = paramOnClickListener;
  }
  
  protected void bindLetter(final ViewHolder paramViewHolder, final T paramT, final int paramInt)
  {
    // The last item always shows its timestamp; the others hide it when close in time to the next item
    if (getPosition(paramViewHolder) == getAdapter().getItems().size() - 1)
    {
      paramViewHolder.timestamp.setText(DateUtil.formatRelativeTime(new Date(paramT.getTime())));
      paramViewHolder.timestamp.setVisibility(0);
    }
    else
    {
      paramViewHolder.timestamp.setVisibility(8);
      // When DateUtil.isWithinFourMinutes holds for this letter and the next, only the later one
      // keeps a timestamp. A run of close letters therefore shows one time, at its end.
      LetterModel localLetterModel = (LetterModel)getAdapter().getItems().get(getPosition(paramViewHolder) + 1);
      if ((localLetterModel != null) && (DateUtil.isWithinFourMinutes(paramT.getTime(), localLetterModel.getTime())))
      {
        paramViewHolder.timestamp.setVisibility(8);
      }
      else
      {
        paramViewHolder.timestamp.setText(DateUtil.formatRelativeTime(new Date(paramT.getTime())));
        paramViewHolder.timestamp.setVisibility(0);
      }
    }
    // Type 1 is a text letter, anything else an image
    boolean bool1 = paramT.getType() == 1;
    String str = getUserName();
    paramViewHolder.mTvName.setText(str);
    // Both views are toggled on every bind, so a recycled holder never shows the text and the
    // image together.
    ViewUtils.setVisibility(paramViewHolder.mTvContent, bool1);
    ViewUtils.setVisibility(paramViewHolder.mIvContent, bool1 ^ true);
    if (bool1)
    {
      paramViewHolder.mTvContent.setText(String.valueOf(paramT.getContent()));
      paramViewHolder.mTvContent.setOnTouchListener(this);
      // Listeners are set again on each bind because they capture this row's letter. A recycled
      // holder would otherwise copy the old text.
      paramViewHolder.mTvContent.setOnLongClickListener(new View.OnLongClickListener()
      {
        @Override
        public boolean onLongClick(View paramAnonymousView)
        {
          BaseLetterAdapter.this.showPopup(paramAnonymousView, paramT);
          // Returning false lets the view's own long-press handling continue after the popup
          // opens.
          return false;
        }
      });
    }
    else
    {
      ImageLoader.loadWithSize(paramViewHolder.itemView.getContext(), paramT.getContent(), paramViewHolder.mIvContent, imageWidth, imageHeight);
    }
    ImageLoader.loadCircleWithPlaceholder(UserSession.getApplication(), getAvatarUrl(), paramViewHolder.mIvAvatar, R.drawable.la);
    paramViewHolder.mIvAvatar.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        // mAvatarOcl is null when the one-argument constructor was used, and avatar taps then do
        // nothing.
        if (BaseLetterAdapter.this.mAvatarOcl != null) {
          BaseLetterAdapter.this.mAvatarOcl.onClick(paramAnonymousView);
        }
      }
    });
    paramViewHolder.itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        BaseLetterAdapter.this.presenter.bind(paramAnonymousView, paramViewHolder.getAdapterPosition(), paramT);
      }
    });
  }
  
  protected ViewHolder createItemViewHolder(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
  {
    View localView = paramLayoutInflater.inflate(getLayoutId(), paramViewGroup, false);
    // Runs for every new holder, but setupPopup builds the popup only once. The parent is needed
    // for a Context and an anchor.
    setupPopup(paramViewGroup);
    return new ViewHolder(localView);
  }
  
  abstract String getAvatarUrl();
  
  abstract int getLayoutId();
  
  abstract String getUserName();
  
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.touchX = ((int)paramMotionEvent.getX());
    this.touchY = ((int)paramMotionEvent.getY());
    // Returning false leaves the event to the view, so the long-click that opens the popup still
    // fires.
    return false;
  }
  
  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder paramx, Object paramObject) {
      int paramInt = getPosition(paramx);
    bindLetter((ViewHolder)paramx, (T)paramObject, paramInt);
  }
  
  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
  {
    return createItemViewHolder(paramLayoutInflater, paramViewGroup);
  }
  
  /**
   * Opens the copy bar for a text letter. Its item copies the letter content as plain text and
   * closes the popup.
   */
  public void showPopup(View paramView, final T paramT)
  {
    // Place the copy bar centred above the last touch point
    int i = this.touchX - this.mWidth / 2;
    // Example: touchX 200 and bar width 80 give x 160. View height 100, touchY 40 and bar height
    // 30 give y -(60) - 60 = -120, measured up from the view's bottom.
    int j = 0 - (paramView.getHeight() - this.touchY) - 2 * this.mHeight;
    this.popupWindow.showAsDropDown(paramView, i, j);
    // The listener is replaced on every show, so a copy always takes the letter long-pressed last.
    this.popupView.setOnItemClickListener(new ItemBarView.OnItemClickListener()
    {
      @Override
      public void onItemClick(int paramAnonymousInt)
      {
        ClipData localClipData = ClipData.newPlainText("text", paramT.getContent());
        BaseLetterAdapter.this.clipboardManager.setPrimaryClip(localClipData);
        BaseLetterAdapter.this.popupWindow.dismiss();
      }
    });
  }
  
  /**
   * Only the first call does any work. All rows then share one window, one bar and one clipboard
   * manager.
   */
  private void setupPopup(ViewGroup paramViewGroup)
  {
    if (this.popupWindow == null)
    {
      this.clipboardManager = ((ClipboardManager)paramViewGroup.getContext().getSystemService("clipboard"));
      this.popupWindow = new PopupWindow(paramViewGroup.getContext());
      // -2 is WRAP_CONTENT for both sizes.
      this.popupWindow.setWidth(-2);
      this.popupWindow.setHeight(-2);
      this.popupWindow.setTouchable(true);
      this.popupWindow.setOutsideTouchable(true);
      // A background drawable is set so outside-touch dismissal also works on older platform
      // versions. Colour 0 keeps it transparent.
      this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      this.popupView = new ItemBarView(paramViewGroup.getContext());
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
      // The bar size is read once here and reused for every later showPopup offset.
      this.mHeight = this.popupView.getmHeight();
      this.mWidth = this.popupView.getmWidth();
      this.popupWindow.showAsDropDown(paramViewGroup);
    }
  }
}
