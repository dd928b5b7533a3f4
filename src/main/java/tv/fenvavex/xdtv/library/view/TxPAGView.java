/*
 * A PAGView subclass that adds no behaviour; its shorter constructors chain to the three-argument
 * one with null attributes and a zero default style.
 */
package tv.fenvavex.xdtv.library.view;

import android.content.Context;
import android.util.AttributeSet;

import org.libpag.PAGView;

public class TxPAGView extends PAGView {

    public TxPAGView(Context context) {
        this(context, null);
    }

    public TxPAGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TxPAGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
