/*
 * Binds FeedbackModel items to chat-style rows in a multitype RecyclerView adapter, with
 * subclasses supplying the layout, the name and the avatar URL. Each bind decides whether the row
 * shows a timestamp by looking at the next item in the adapter list, then fills either the text
 * view or the image thumbnail depending on the item type. Text rows record the last touch point
 * through onTouch and, on long press, open one PopupWindow holding an ItemBarView that copies the
 * text to the clipboard. The popup, clipboard and menu size are built once, on the first holder
 * creation, and shared by all rows.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback.provider;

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
import tv.fenvavex.xdtv.data.net.model.FeedbackModel;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.DateUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.view.itembar.ItemBarView;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public abstract class FeedbackProvider<T extends FeedbackModel, V extends SimpleViewHolder> extends ItemViewBinder
    implements View.OnTouchListener{
    /**
     * Last touch point on a text content view, in that view's coordinates; written by onTouch and
     * read by showMenu, and shared by all rows, so it holds the most recent touch.
     */
    private int touchX;
    private int touchY;

    /**
     * Read once when the class loads; used as the target size for non-text content loaded as an
     * image.
     */
    public static final int thumbWidth = ResourceUtils.getDimensionPixelSize(R.dimen.nx);
    public static final int thumbHeight = ResourceUtils.getDimensionPixelSize(R.dimen.nw);

    private ItemBinder<T> listener;

    /**
     * Created together in initPopup and then reused for every long press on any row of this
     * binder.
     */
    private ClipboardManager clipboardManager;
    private PopupWindow popupWindow;
    private ItemBarView menuView;

    /**
     * Menu size read from the ItemBarView in initPopup; showMenu uses it to centre and lift the
     * popup.
     */
    private int mWidth;
    private int mHeight;

    public FeedbackProvider(ItemBinder<T> listener) {
        this.listener = listener;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                         ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * initPopup is called for every new holder, but its null check makes only the first call do
     * work.
     */
    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        initPopup(parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindItem((ViewHolder) holder, (T) item, position);
    }



    protected void bindItem(final ViewHolder holder, final T model, int adapterPosition) {
        // The last item always shows its time. Any other item hides its time when
        // DateUtil.isWithinFourMinutes is true for its time and the next item's, and shows it
        // otherwise; with three items, position 2 always shows, while positions 0 and 1 compare
        // with positions 1 and 2.
        if (getPosition(holder) == getAdapter().getItems().size() - 1) {
            holder.timestamp.setText(DateUtil.formatRelativeTime(new Date(model.getTime())));
            holder.timestamp.setVisibility(View.VISIBLE);
        } else {
            holder.timestamp.setVisibility(View.GONE);
            FeedbackModel nextModel = (FeedbackModel) getAdapter().getItems().get(getPosition(holder) + 1);
            // A null next item falls through to showing the time.
            if (nextModel != null &&
                    DateUtil.isWithinFourMinutes(model.getTime(), nextModel.getTime())) {
                holder.timestamp.setVisibility(View.GONE);
            }else {
                holder.timestamp.setText(DateUtil.formatRelativeTime(new Date(model.getTime())));
                holder.timestamp.setVisibility(View.VISIBLE);
            }
        }

        // Type 1 is text; every other type loads content as an image at the thumbnail size.
        boolean isText = (model.getType() == 1);
        final String userName = getUserName();
        // Every row of this binder shows the same name from the subclass.
        holder.mTvName.setText(userName);
        ViewUtils.setVisibility(holder.mTvContent, isText);
        ViewUtils.setVisibility(holder.mIvContent, !isText);

        if (isText) {
            // String.valueOf turns null content into the text "null" instead of failing.
            holder.mTvContent.setText(String.valueOf(model.getContent()));
            // Records the touch point so that a long press that follows can place the menu at the
            // finger.
            holder.mTvContent.setOnTouchListener(this);
            holder.mTvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu(v, model);
                    return false;
                }
            });
        } else {
            ImageLoader.loadWithSize(holder.itemView.getContext(), model.getContent(),
                                     holder.mIvContent, thumbWidth, thumbHeight);
        }

        ImageLoader.loadImageWithPlaceholder(UserSession.getApplication(), getAvatarUrl(), holder.mIvAvatar, R.drawable.la);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the listener gets the row's current
                // position even if items moved after binding.
                listener.bind(v, holder.getAdapterPosition(), model);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only records coordinates; returning false leaves the event to the view, so the long
        // click still fires.
        touchX = (int) motionEvent.getX();
        touchY = (int) motionEvent.getY();
        return false;
    }

    /**
     * 显示长按菜单
     */
    public void showMenu(View v, final T model) {
        // x centres the menu on the touch point and y lifts it above the anchor's bottom edge:
        // with touchX 200, mWidth 100, view height 120, touchY 40 and mHeight 50, x = 150 and y =
        // -(120 - 40) - 100 = -180, which is 80 up to the touch row plus two menu heights.
        int x = touchX - mWidth / 2;
        int y = 0 - (v.getHeight() - touchY) - mHeight * 2;
        popupWindow.showAsDropDown(v, x, y);

        // Replaced on every showing so the copy uses the model last long-pressed; any item
        // position copies the content as plain text and closes the popup.
        menuView.setOnItemClickListener(new ItemBarView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ClipData clip = ClipData.newPlainText("text", model.getContent());
                clipboardManager.setPrimaryClip(clip);
                popupWindow.dismiss();
            }
        });
    }

    private void initPopup(ViewGroup parent) {
        if (popupWindow == null) {
            // The clipboard and popup use the context of the first parent seen.
            clipboardManager = (ClipboardManager) parent.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            popupWindow = new PopupWindow(parent.getContext());
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // 配置弹框，点击自动关闭
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            menuView = new ItemBarView(parent.getContext());
            popupWindow.setContentView(menuView);

            // 布局变化时关闭弹框
            menuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            // Read once here; showMenu needs both values before the first long press.
            mHeight = menuView.getmHeight();
            mWidth = menuView.getmWidth();
        }
    }

    /**
     * Subclass hooks: the avatar URL given to ImageLoader, the name shown on every row, and the
     * layout inflated in createHolder.
     */
    abstract String getAvatarUrl();

    abstract String getUserName();

    abstract int getLayoutId();
}
