/*
 * Looks up the four views of a subjects-list video holder by id in the given source view, and
 * nulls them again in unbind so the holder stops referencing them.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class VideoProvider$ViewHolder_ViewBinding<T extends VideoProvider.ViewHolder> implements Unbinder {
    protected T target;

    public VideoProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Ids match the @BindView annotations on the holder's fields. A missing view, or one of
        // the wrong type, throws here.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.hu, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.a0c, "field 'textView'", TextView.class);
        target.likeWrapView = Utils.findRequiredViewAsType(source, R.id.mm, "field 'likeWrapView'", LinearLayout.class);
        // topShadowView is found as a plain View, so its type is not checked.
        target.topShadowView = Utils.findRequiredView(source, R.id.a14, "field 'topShadowView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Only one unbind is allowed; after it, target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageView = null;
        target.textView = null;
        target.likeWrapView = null;
        target.topShadowView = null;

        this.target = null;
    }
}
