/*
 * Callback contract for filling a list row view from one item at a position.
 */
package tv.fenvavex.xdtv.presentation.module.base;

import android.view.View;

public interface ItemBinder<T> {

    void bind(View view, int position, T item);
}
