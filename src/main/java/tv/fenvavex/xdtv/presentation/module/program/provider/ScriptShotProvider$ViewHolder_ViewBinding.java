/*
 * Fills a ScriptShotProvider.ViewHolder's view fields from its item view and releases them again.
 * The constructor looks up each of the eight child views by id and assigns it to the matching
 * holder field. unbind sets all eight fields and the stored target to null.
 */
package tv.fenvavex.xdtv.presentation.module.program.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class ScriptShotProvider$ViewHolder_ViewBinding<T extends ScriptShotProvider.ViewHolder> implements Unbinder {
  protected T target;

  public ScriptShotProvider$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: a missing view stops construction with an error that names the
    // field given in the description string.
    target.vShotContainer = Utils.findRequiredView(source, R.id.id, "field 'vShotContainer'");
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ie, "field 'ivThumb'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.m4, "field 'tvTime'", TextView.class);
    target.vTransitionContainer = Utils.findRequiredView(source, R.id.ig, "field 'vTransitionContainer'");
    target.vIcon = Utils.findRequiredView(source, R.id.ii, "field 'vIcon'");
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.ij, "field 'tvTip'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.ih, "field 'tvContent'", TextView.class);
    target.vGuide = Utils.findRequiredView(source, R.id.ki, "field 'vGuide'");
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind can run only once; after the first call clears the target, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vShotContainer = null;
    target.ivThumb = null;
    target.tvTime = null;
    target.vTransitionContainer = null;
    target.vIcon = null;
    target.tvTip = null;
    target.tvContent = null;
    target.vGuide = null;

    this.target = null;
  }
}
