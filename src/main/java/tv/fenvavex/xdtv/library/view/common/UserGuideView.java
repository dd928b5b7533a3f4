/*
 * Compound guide view. Every constructor inflates R.layout.i2 into this RelativeLayout and exposes
 * its content layout, PAG animation view, icon and text as public fields for callers to fill. The
 * text view also gets a fixed-size drawable at its right end.
 */
package tv.fenvavex.xdtv.library.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.libpag.PAGView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ViewUtils;

public class UserGuideView extends RelativeLayout {

    public RelativeLayout contentLayout;

    public PAGView animView;

    public ImageView iconView;

    public TextView textView;


    public UserGuideView(Context context) {
        super(context);
        init();
    }

    public UserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Inflating with a root attaches the layout and returns this view, so the lookups below
        // search its children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.i2, this);

        contentLayout = (RelativeLayout) rootView.findViewById(R.id.a31);

        animView = (PAGView) rootView.findViewById(R.id.a32);

        iconView = (ImageView) rootView.findViewById(R.id.e9);

        textView = (TextView) rootView.findViewById(R.id.a33);

        Drawable drawable = ViewUtils.getResizedDrawable(R.drawable.pl, R.dimen.tp, R.dimen.tp);

        // setCompoundDrawables draws with the drawable's own bounds, so the size comes from
        // getResizedDrawable, which uses R.dimen.tp for both sides.
        textView.setCompoundDrawables(null, null, drawable, null);

    }

}
