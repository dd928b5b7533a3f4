/*
 * RecyclerView holder that only binds ButterKnife-annotated fields to its item view, with no click
 * handling.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View item) {
        super(item);
        ButterKnife.bind(this, item);
    }
}
