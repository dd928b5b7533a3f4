/*
 * Looks up the image and text views of a subject-count holder by id in the source view, and nulls
 * them again in unbind. The binding holds its target until unbind, and unbind may run only once.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

public class SubjectCountProvider$ViewHolder_ViewBinding<T extends SubjectCountProvider.ViewHolder> implements Unbinder {
    protected T target;

    public SubjectCountProvider$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the source view or the view found
        // is not an ImageView.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.hu, "field 'imageView'", ImageView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.a0c, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imageView = null;
        target.textView = null;

        this.target = null;
    }
}
