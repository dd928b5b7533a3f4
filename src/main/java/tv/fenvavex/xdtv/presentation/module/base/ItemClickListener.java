/*
 * Callback receiving a clicked row view together with its position and item.
 */
package tv.fenvavex.xdtv.presentation.module.base;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(View view, int position, T item);
}
