/*
 * Measures the soft keyboard's height with an invisible popup that has zero width, full height and
 * a window that resizes when the keyboard opens. On each global layout of its content, it
 * subtracts the bottom of the visible frame from the display height. It reports that gap, with the
 * current orientation, to the listener. start must come after the activity's content view is
 * attached, and close detaches the listener before dismissing.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class KeyboardHeightPopup extends PopupWindow {

  private View contentView;

  private View anchorView;

  private int portraitKeyboardHeight;

  private int landscapeKeyboardHeight;

  private KeyboardHeightListener listener;

  private Activity activity;

  public KeyboardHeightPopup(Activity activity) {
    super(activity);
    this.activity = activity;
    contentView = new LinearLayout(activity);
    setContentView(contentView);
    // Adjust-resize makes the popup shrink above the keyboard, and that shrinking is what lets its
    // visible frame reveal the keyboard height.
    setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    anchorView = activity.findViewById(android.R.id.content);
    //设置弹出窗体尺寸为0,高度为满屏
    setWidth(0);
    setHeight(LayoutParams.FILL_PARENT);
    //设置布局监听
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (contentView != null) {
          KeyboardHeightPopup.this.updateKeyboardHeight();
        }
      }
    });
  }

  //弹出Popup
  public void start() {
    // Showing needs a window token, so before the content view is attached start does nothing. A
    // repeated call while the popup is showing is ignored.
    if (!isShowing() && anchorView.getWindowToken() != null) {
      //设置背景
      setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }
  }

  //关闭Popup
  public void close() {
    // The listener is cleared first, so no height reaches it during or after dismissal.
    this.listener = null;
    dismiss();
  }

  //设置监听器
  public void setListener(KeyboardHeightListener listener) {
    this.listener = listener;
  }

  //获取当前屏幕方向
  private int getScreenOrientation() {
    return activity.getResources().getConfiguration().orientation;
  }


  //更新键盘高度
  private void updateKeyboardHeight() {
    //获取屏幕尺寸
    Point point = new Point();
    activity.getWindowManager().getDefaultDisplay().getSize(point);
    //获取到布局的尺寸
    Rect rect = new Rect();
    contentView.getWindowVisibleDisplayFrame(rect);
    //获取当前屏幕方向
    int orientation = getScreenOrientation();
    //计算键盘高度
    int keyboardHeight = point.y - rect.bottom;
    if (keyboardHeight == 0) {
      notifyKeyboardHeight(0, orientation);
    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      portraitKeyboardHeight = keyboardHeight;
      notifyKeyboardHeight(portraitKeyboardHeight, orientation);
    } else {
      landscapeKeyboardHeight = keyboardHeight;
      notifyKeyboardHeight(landscapeKeyboardHeight, orientation);
    }
  }

  private void notifyKeyboardHeight(int height, int orientation) {
    if (listener != null) {
      listener.onKeyboardHeightChanged(height, orientation);
    }
  }
}
