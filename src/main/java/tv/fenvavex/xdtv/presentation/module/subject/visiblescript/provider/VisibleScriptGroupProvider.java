/*
 * ItemViewBinder that shows a ScriptGroup as a title, an optional description and a nested
 * three-column grid of VisibleScript cells. Each ViewHolder owns its own Items list and
 * MultiTypeAdapter, set up once in the constructor; bindGroup swaps the list contents and
 * refreshes the whole grid. Cell clicks are posted on the default EventBus as
 * VisibleScriptClickEvent.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.provider;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.ScriptGroup;
import tv.fenvavex.xdtv.data.net.model.VisibleScript;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.GridSpacingDecoration;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event.VisibleScriptClickEvent;

public class VisibleScriptGroupProvider extends ItemViewBinder {

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindViewHolder((ViewHolder) holder, (ScriptGroup) item, position);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.f4, parent, false);
        return new ViewHolder(layout);
    }

    protected void bindViewHolder(ViewHolder holder, ScriptGroup item, int position) {
        holder.bindGroup(item);
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.a4o)
        TextView tvTitle;
        @BindView(R.id.a4m)
        TextView tvDesc;
        @BindView(R.id.a4n)
        RecyclerView rvScriptList;

        /**
         * The adapter holds this same list instance, so bindGroup changes it in place rather than
         * replacing it.
         */
        private Items items = new Items();
        private MultiTypeAdapter adapter = new MultiTypeAdapter(items);

        public ViewHolder(View itemView) {
            super(itemView);

            // Span count 3 matches the column count passed to GridSpacingDecoration; change both
            // together.
            rvScriptList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            rvScriptList.addItemDecoration(new GridSpacingDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.ts), 3));
            rvScriptList.setAdapter(adapter);
            // Registered once per holder, so every rebind reuses the same VisibleScriptProvider.
            adapter.register(VisibleScript.class, new VisibleScriptProvider(new ItemBinder<VisibleScript>() {
                @Override
                public void bind(View v, int position, VisibleScript model) {
                    onScriptClick(v, position, model);
                }

                public void onScriptClick(View v, int position, VisibleScript script) {
                    // position is the cell's index within this group's grid, not within the outer
                    // list.
                    EventBus.getDefault().post(new VisibleScriptClickEvent(position, script));
                }
            }));
        }

        public void bindGroup(ScriptGroup group) {
            tvTitle.setText(group.getTitle());
            tvDesc.setText(group.getDesc());
            // isEmpty covers null too, so a missing description hides the view.
            if (TextUtils.isEmpty(group.getDesc())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setVisibility(View.VISIBLE);
            }

            // Clearing first drops the previous group's scripts when a holder is recycled.
            items.clear();
            items.addAll(group.getScripts());
            // Full refresh, since the whole list was replaced.
            adapter.notifyDataSetChanged();

        }
    }

}
