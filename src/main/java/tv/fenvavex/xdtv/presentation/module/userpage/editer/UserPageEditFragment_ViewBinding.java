/*
 * Connects the fragment's annotated fields to views in its layout and wires the avatar and gender
 * views' clicks to OnClick through a debouncing listener. The constructor fills the four fields,
 * and unbind undoes it.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.editer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class UserPageEditFragment_ViewBinding<T extends UserPageEditFragment> implements Unbinder {
  /**
   * Held only until unbind; a second unbind finds it null and throws.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View avatarClickView;

  private View genderClickView;

  public UserPageEditFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup fails when the id is missing from the layout, naming the field in its
    // message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mToolbar'", CustomToolbar.class);
    // The avatar and gender views are both field targets and click sources, so one lookup serves
    // both before the cast to the field type.
    View avatarView = Utils.findRequiredView(source, R.id.lm, "field 'mIvAvatar' and method 'OnClick'");
    target.mIvAvatar = Utils.castView(avatarView, R.id.lm, "field 'mIvAvatar'", ImageView.class);
    avatarClickView = avatarView;
    avatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.mEdName = Utils.findRequiredViewAsType(source, R.id.g6, "field 'mEdName'", EditText.class);
    View genderView = Utils.findRequiredView(source, R.id.g5, "field 'mTvGender' and method 'OnClick'");
    target.mTvGender = Utils.castView(genderView, R.id.g5, "field 'mTvGender'", TextView.class);
    genderClickView = genderView;
    genderView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mIvAvatar = null;
    target.mEdName = null;
    target.mTvGender = null;

    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    genderClickView.setOnClickListener(null);
    genderClickView = null;

    this.target = null;
  }
}
