/*
 * Plain FrameLayout that holds header and footer views inside list rows.
 */
package tv.fenvavex.xdtv.mvp.list.card;

import android.content.Context;
import android.widget.FrameLayout;

public class CardWrapper extends FrameLayout {
    public CardWrapper(Context context) {
        super(context);
    }
}
