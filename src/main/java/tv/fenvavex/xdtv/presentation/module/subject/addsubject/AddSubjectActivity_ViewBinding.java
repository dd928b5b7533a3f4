/*
 * Butter Knife binding for AddSubjectActivity. It looks up each required view by id, casts it and
 * stores it in the activity's field. It also wires the suggestion-tips layout's clicks to the
 * activity's onClick. unbind undoes all of this and may run only once.
 */
package tv.fenvavex.xdtv.presentation.module.subject.addsubject;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class AddSubjectActivity_ViewBinding<T extends AddSubjectActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked view is kept so unbind can remove its listener.
   */
  private View viewSuggestTips;

  public AddSubjectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.ba, "field 'mRecyclerView'",
            RecyclerView.class);
    target.mEdtTitle =
        Utils.findRequiredViewAsType(source, R.id.b8, "field 'mEdtTitle'", EditText.class);
    target.mTvAsInputTips =
        Utils.findRequiredViewAsType(source, R.id.b9, "field 'mTvAsInputTips'", TextView.class);
    target.mLayInputTipsLayout =
        Utils.findRequiredViewAsType(source, R.id.b_, "field 'mLayInputTipsLayout'",
            ViewGroup.class);
    target.mToolbar =
        Utils.findRequiredViewAsType(source, R.id.bc, "field 'mToolbar'", CustomToolbar.class);
    // One lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.bb, "field 'mSuggestTipsLayout' and method 'onClick'");
    target.mSuggestTipsLayout =
        Utils.castView(view, R.id.bb, "field 'mSuggestTipsLayout'", ViewGroup.class);
    viewSuggestTips = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) {
      // Calling unbind twice throws because the target was nulled by the first call.
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mRecyclerView = null;
    target.mEdtTitle = null;
    target.mTvAsInputTips = null;
    target.mLayInputTipsLayout = null;
    target.mToolbar = null;
    target.mSuggestTipsLayout = null;

    // The listener is detached before the reference is dropped, so the view no longer calls back
    // into the activity.
    viewSuggestTips.setOnClickListener(null);
    viewSuggestTips = null;

    this.target = null;
  }
}
