/*
 * Renders one ShotScript row of the add-program list: duration, title, optional description, a
 * more button for custom scripts, and a three-column grid of the script's shots with an optional
 * add tile. Each ViewHolder owns its own nested adapter and Items list. bind copies the script's
 * shot list into Items and appends a ScriptAdd unless the script hides it. Dragging a tile
 * reorders Items and then, at the same indices, the script's own shot list, so the two lists have
 * to match index for index. The more button posts a ShotScriptMoreEvent on the default EventBus
 * with the currently bound script.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.GridSpacingDecoration;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.DragCallback;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.program.model.ScriptAdd;
import tv.fenvavex.xdtv.presentation.module.program.model.ShotScript;
import tv.fenvavex.xdtv.presentation.module.program.provider.ScriptShotProvider;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ShotScriptMoreEvent;

/**
 * @desc 添加页面的剧本
 * <p/>
 */
public class AddProgramScriptProvider extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        // The casts rely on this binder being registered only for ShotScript items.
        bindScript((ViewHolder) holder, (ShotScript) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.cl, parent, false);
        return new ViewHolder(root);
    }

    protected void bindScript(ViewHolder holder, ShotScript shotScript, int position) {
        holder.bind(shotScript);
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.at) TextView      tvTime;
        @BindView(R.id.av) TextView      tvTitle;
        @BindView(R.id.ar) ImageButton   iBtnMore;
        @BindView(R.id.aq) TextView      tvDesc;
        @BindView(R.id.au) TextView      tvTips;
        @BindView(R.id.as) RecyclerView  rvShots;

        private Items items;
        private MultiTypeAdapter adapter;
        /**
         * One instance per holder; each bind points its shotScript field at the script now shown.
         */
        private ScriptShotProvider shotProvider = new ScriptShotProvider();

        private ShotScript shotScript;

        public ViewHolder(View view) {
            super(view);
            // Three columns; the spacing decoration below is given the same 3 so the gaps match
            // the columns.
            rvShots.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            items = new Items();
            adapter = new MultiTypeAdapter(items);
            rvShots.setAdapter(adapter);
            adapter.register(Shot.class, shotProvider);
            adapter.register(ScriptAdd.class, new ScriptAddProvider());
            rvShots.addItemDecoration(new GridSpacingDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.ts), 3));

            // A drag move changes the visible Items first and is then copied into the script's
            // shot list by moveShot.
            ScriptDragCallback dragCallback = new ScriptDragCallback(new DragCallback
                    .DragListener() {
                // Any drag also marks the reorder tip as shown, and from then on bind keeps tvTips
                // hidden.
                @Override
                public void onItemMove(int fromPosition, int toPosition) {
                    // 暂不展示了
                    GuidePrefs.setAddProgramTipShown();
                    // 从已编辑列表交换
                    Object moveObject = items.get(fromPosition);
                    // Remove, then insert at toPosition, gives the right order for moves in either
                    // direction. Example: moving index 0 to 2 in [A, B, C] leaves [B, C] after the
                    // remove and [B, C, A] after the insert.
                    items.remove(fromPosition);
                    items.add(toPosition, moveObject);
                    // notifyItemMoved keeps the drag animation going instead of rebinding the
                    // whole grid.
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    moveShot(fromPosition, toPosition);
                }

                @Override
                public void onDragStart() {
                }
            });
            new ItemTouchHelper(dragCallback).attachToRecyclerView(rvShots);

            // set listener
            iBtnMore.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // shotScript is read at click time, so the event carries whichever script is
                    // bound now, or null before any bind.
                    EventBus.getDefault().post(new ShotScriptMoreEvent(shotScript));
                }
            });
        }

        private void moveShot(int fromPosition, int toPosition) {
            // With no bound script or an empty shot list there is nothing to copy the move into.
            // Otherwise the indices are assumed to match Items.
            if (shotScript == null || CollectionUtils.isEmpty(shotScript.getShotList())) {
                return;
            }
            List<Shot> shots = shotScript.getShotList();
            // Uses the same remove-then-insert as onItemMove, so both lists end in the same order.
            Shot moveShot = shots.get(fromPosition);
            shots.remove(fromPosition);
            shots.add(toPosition, moveShot);
        }

        public void bind(ShotScript shotScript) {
            this.shotScript = shotScript;
            shotProvider.shotScript = shotScript;
            // getLength is converted by millisToSecondsFloat and placed into the R.string.be
            // format.
            tvTime.setText(StringUtils.format(ResourceUtils.getString(R.string.be),
                    TimeUtils.millisToSecondsFloat(shotScript.getLength())));
            tvTitle.setText(shotScript.getTitle());
            // The tip starts hidden on each bind and can only be shown again by the check below.
            tvTips.setVisibility(View.GONE);
            if (TextUtils.isEmpty(shotScript.getDesc())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setText(shotScript.getDesc());
                tvDesc.setVisibility(View.VISIBLE);
            }
            // The more button shows only for custom scripts.
            iBtnMore.setVisibility(shotScript.isCustom() ? View.VISIBLE : View.GONE);
            // Items is rebuilt on each bind because the holder may be reused for another script.
            items.clear();
            if (!CollectionUtils.isEmpty(shotScript.getShotList())) {
                items.addAll(shotScript.getShotList());
                // The tip needs the tip never marked shown and at least two non-null,
                // non-transition shots. For example, [shot, transition, shot] counts 2 and shows
                // it, while [shot, transition] counts 1 and does not.
                if (!GuidePrefs.isAddProgramTipShown()) {
                    int validCount = 0;
                    for (Shot shot : shotScript.getShotList()) {
                        if (shot != null && !shot.isTransition()) {
                            validCount++;
                        }
                    }
                    if (validCount > 1) {
                        tvTips.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The add tile goes after all the shots, which keeps a shot's index in Items equal to
            // its index in the shot list.
            if (!shotScript.isHideAdd()) {
                items.add(new ScriptAdd(shotScript));
            }
            // A full refresh, since the whole grid content may have changed.
            adapter.notifyDataSetChanged();
        }
    }
}
