/*
 * Shows a titled dialog with confirm and cancel buttons and reports the choice through one
 * ConfirmListener: cancel gives false, confirm gives true. onCreate sets the layout and finds the
 * three views, then makes this class their click handler. Because of that order, setTitle only
 * works after creation; before it, mTitle is null and the title is silently dropped. Touches
 * outside do not close the dialog and neither button closes it, so dismissing is left to whoever
 * receives the result.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;

  /**
   * 这个dialog是用来确定的.
   */
  public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener listener; //这是按钮的监听器

    private TextView mTitle; //标题

    private TextView confirmButton; //确定按钮

    private TextView cancelButton; //取消按钮

    public interface ConfirmListener {
      void onResult(boolean confirm);
    }

    public ConfirmDialog(Context context) {

      super(context, R.style.e6);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      setContentView(R.layout.gc);
      setCanceledOnTouchOutside(false);

      initView();
      bindListeners();
    }

    private void initView() {

      mTitle = (TextView) findViewById(R.id.a0m);
      confirmButton = (TextView) findViewById(R.id.c2);
      cancelButton = (TextView) findViewById(R.id.el);
    }

    private void bindListeners() {

      cancelButton.setOnClickListener(this);
      confirmButton.setOnClickListener(this);
    }

    /**
     * 设置按钮监听
     */
    public void setListener(ConfirmListener listener) {

      this.listener = listener;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {

      // A null or empty title leaves the current text in place.
      if (mTitle != null && !TextUtils.isEmpty(title)) {
        mTitle.setText(title);
      }
    }

    @Override public void onClick(View v) {

      switch (v.getId()) {
        case R.id.el:// 取消
          // Without a listener a click does nothing.
          if (listener != null) {
            listener.onResult(false);
          }
          break;

        case R.id.c2:// 确认
          if (listener != null) {
            listener.onResult(true);
          }
          break;

        default:
          break;
      }
    }
  }
