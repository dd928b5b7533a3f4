/*
 * Row binder that shows a FansHolder's fan list as a horizontal strip. Each holder builds its own
 * nested RecyclerView, adapter and item list once, and registers the single-star binder for the
 * list items. Every bind replaces the list contents, refreshes the adapter and scrolls back to the
 * start.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.FansAndFollow;
import tv.fenvavex.xdtv.domain.usecase.home.FansHolder;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.SpaceItemDecoration;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class StarsProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        // Items must be FansHolder instances; anything else fails this cast.
        bindStars((ViewHolder) holder, (FansHolder) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root) {
        return inflateViewHolder(inflater, root);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.eh, root, false);
        return new ViewHolder(view);
    }

    protected void bindStars(ViewHolder holder, FansHolder model, int position) {
        // Clearing before adding means the strip shows only the new model's fans, never a mix with
        // the recycled holder's previous list.
        holder.items.clear();
        holder.items.addAll(model.fansList);
        // A full refresh is used because the whole list was replaced; the adapter observes this
        // same items instance.
        holder.recyclerView.getAdapter().notifyDataSetChanged();
        // Resetting the scroll keeps a recycled strip from opening at the offset left by the
        // previous row.
        holder.recyclerView.scrollToPosition(0);
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.tt)
        public RecyclerView recyclerView;

        /**
         * Shared with the adapter built in the constructor; bindStars mutates it in place instead
         * of replacing it, so the adapter keeps seeing the current data.
         */
        Items items;

        public ViewHolder(View view) {
            super(view);

            // With padding no longer clipping children, items can scroll into the strip's padding
            // area instead of being cut at its edge.
            recyclerView.setClipToPadding(false);

            items = new Items();
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager
                    .HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            MultiTypeAdapter adapter = new MultiTypeAdapter(items);
            // Only FansAndFollow items are registered; any other type placed in items has no
            // binder.
            adapter.register(FansAndFollow.class, new StarProvider());
            recyclerView.setAdapter(adapter);
            // The spacing between items comes from a dimension resource converted to pixels.
            recyclerView.addItemDecoration(new SpaceItemDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.s_)));
        }
    }
}
