/*
 * Multitype list binder for SpaceItem rows. onCreateViewHolder inflates R.layout.ef through
 * createHolder, and onBindViewHolder casts the holder and item and passes them to bindHolder.
 * bindHolder sets the space view's height from the item, and createHolder and bindHolder are the
 * steps a subclass can override.
 */
package tv.fenvavex.xdtv.presentation.module.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class SpaceProvider extends ItemViewBinder {

    @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        // Both casts assume the binder is registered for SpaceItem rows; any other item type
        // throws ClassCastException here.
        bindHolder((ViewHolder) holder, (SpaceItem) item, position);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.ef, parent, false);
        return new ViewHolder(root);
    }

    protected void bindHolder(ViewHolder holder, SpaceItem item, int position) {
        // Mutates the existing layout params in place; a SpaceItem built with the no-argument
        // constructor leaves height at 0.
        holder.space.getLayoutParams().height = item.height;
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.km) View space;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SpaceItem {
        public int height;

        public SpaceItem() {
        }

        public SpaceItem(int height) {
            this.height = height;
        }
    }

}
