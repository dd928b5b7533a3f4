/*
 * Binds CommentFragment's input field and send button from the inflated view, and routes clicks on
 * the send button and on a second view to the fragment's OnClick. The click views are kept in
 * fields so that unbind can detach their listeners and drop the references.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class CommentFragment_ViewBinding<T extends CommentFragment> extends BaseRvFragment_ViewBinding<T> {
  private View sendButtonView;
  private View secondaryClickView;

  public CommentFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.g7, "field 'mEtInput'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ho, "field 'sendButton' and method 'OnClick'");
    target.sendButton = Utils.castView(view, R.id.ho, "field 'sendButton'", ImageButton.class);
    sendButtonView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not
    // post the same comment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hn, "method 'OnClick'");
    secondaryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target before super.unbind, then nulls the fragment's two view fields and detaches
    // both click listeners.
    T target = this.target;
    super.unbind();

    target.mEtInput = null;
    target.sendButton = null;

    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    secondaryClickView.setOnClickListener(null);
    secondaryClickView = null;
  }
}
