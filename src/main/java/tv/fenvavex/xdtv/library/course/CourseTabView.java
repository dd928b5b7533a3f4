/*
 * A plain View that carries a tab's icon resource id, title and icon drawable in public fields,
 * and has no behaviour of its own.
 */
package tv.fenvavex.xdtv.library.course;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CourseTabView extends View {
    public int iconRes;
    public CharSequence title;
    public Drawable icon;

    public CourseTabView(Context context) {
        super(context);
    }
}
