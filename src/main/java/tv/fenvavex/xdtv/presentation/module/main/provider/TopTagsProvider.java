/*
 * Draws a row that contains a horizontal list of tags. The holder builds the inner list once: a
 * horizontal layout, a MultiTypeAdapter over its own Items that draws each Tag with
 * TopTagProvider, and spacing between cells. Binding copies the model's tags into those Items,
 * refreshes the adapter and scrolls back to the start.
 */
package tv.fenvavex.xdtv.presentation.module.main.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.SpaceItemDecoration;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.main.model.TopTagModel;

/**
 * 置顶标签
 */

public class TopTagsProvider extends ItemViewBinder<TopTagModel, TopTagsProvider.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TopTagModel item) {
        int position = getPosition(holder);
        bind(holder, item, position);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.em, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    protected void bind(ViewHolder holder, TopTagModel item, int position) {
        // Inside a staggered grid the row spans all columns; in other layouts the params are left
        // unchanged.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
        holder.bindModel(item);
    }

    public static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.u_)
        RecyclerView mRecyclerView;

        /**
         * The backing list is shared with the adapter, so changes here are what the adapter shows
         * after a notify.
         */
        Items items = new Items();

        public ViewHolder(View itemView) {
            super(itemView);
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(manager);
            // Keeps the inner list out of nested scrolling with its parent.
            mRecyclerView.setNestedScrollingEnabled(false);
            MultiTypeAdapter adapter = new MultiTypeAdapter(items);
            adapter.register(Tag.class, new TopTagProvider());
            mRecyclerView.setAdapter(adapter);
            // Adds a gap, sized by a dimension resource, between tag cells.
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.s_)));
        }

        public void bindModel(@NonNull TopTagModel item) {
            // When the model has no tags, the old Items are kept, so a recycled row still shows
            // the tags it had before.
            if (!CollectionUtils.isEmpty(item.getTopTags())) {
                items.clear();
                items.addAll(item.getTopTags());
                mRecyclerView.getAdapter().notifyDataSetChanged();
                // A recycled row may have been scrolled sideways; this returns it to the first
                // tag.
                mRecyclerView.scrollToPosition(0);
            }
        }
    }
}
