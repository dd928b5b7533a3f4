/*
 * Connects ChatFragment's annotated fields and its click handler to the inflated layout, after the
 * base class has bound its own views. Both buttons send their clicks to the same OnClick method
 * through debouncing listeners. unbind clears every bound field and detaches both listeners.
 */
package tv.fenvavex.xdtv.presentation.module.message.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment_ViewBinding;

public class ChatFragment_ViewBinding<T extends ChatFragment> extends BaseRvFragment_ViewBinding<T> {
  /**
   * The clickable views are kept here so that unbind can remove their listeners.
   */
  private View viewSelectPhoto;

  private View viewSend;

  public ChatFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
    View view;
    // A required view that is missing fails the bind immediately, and the message names both the
    // field and OnClick.
    view = Utils.findRequiredView(source, R.id.hn, "field 'mIbtSelectPhoto' and method 'OnClick'");
    target.mIbtSelectPhoto = Utils.castView(view, R.id.hn, "field 'mIbtSelectPhoto'", ImageButton.class);
    viewSelectPhoto = view;
    // The debouncing listener drops rapid repeat taps before they reach OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    target.mEdSuggest = Utils.findRequiredViewAsType(source, R.id.g7, "field 'mEdSuggest'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ho, "field 'mIbtSend' and method 'OnClick'");
    target.mIbtSend = Utils.castView(view, R.id.ho, "field 'mIbtSend'", ImageButton.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    target.mInputLay = Utils.findRequiredViewAsType(source, R.id.m0, "field 'mInputLay'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind, so the local reference can still be used to clear
    // its fields.
    T target = this.target;

    super.unbind();

    target.mToolbar = null;
    target.mIbtSelectPhoto = null;
    target.mEdSuggest = null;
    target.mIbtSend = null;
    target.mInputLay = null;

    viewSelectPhoto.setOnClickListener(null);
    viewSelectPhoto = null;
    viewSend.setOnClickListener(null);
    viewSend = null;

  }
}
