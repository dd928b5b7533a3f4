/*
 * Binds the heading row that opens each tutorial step. bind picks either a numbered badge or an
 * icon from the item's type flags and sets the step title. It then shows only the chosen view and
 * sizes the number badge for one- or two-digit indices. Holders are created by inflateViewHolder
 * and cast back in onBindViewHolder.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;

public class IndexItemViewBinder extends ItemViewBinder<TutorialDetailInfo.TutorialItem, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull TutorialDetailInfo.TutorialItem item) {
        int position = getPosition(holder);
        bind((IndexViewHolder) holder, item, position);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected IndexViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ev, parent, false);
        return new IndexViewHolder(view);
    }

    protected void bind(IndexViewHolder holder, TutorialDetailInfo.TutorialItem item, int position) {
        boolean isStep;
        // Type is a bit set: TutorialDetailTask ORs TIPS or INTERACT into the INDEX type. An index
        // row for a tips step therefore holds 0x12 and matches TIPS here. Plain INDEX (0x02)
        // matches neither flag and falls to the numbered branch.
        if (TutorialDetailInfo.isType(item.type,TutorialDetailInfo.Type.TIPS)
                || TutorialDetailInfo.isType(item.type,TutorialDetailInfo.Type.INTERACT)) {
            if (TutorialDetailInfo.isType(item.type,TutorialDetailInfo.Type.TIPS)) {
                holder.iconView.setImageResource(R.drawable.p9);
            } else {
                holder.iconView.setImageResource(R.drawable.p7);
            }
            isStep = false;
        } else {
            isStep = true;
            holder.indexView.setText(String.valueOf(item.idx));
        }

        holder.contentView.setText(item.content);

        // Both views get their visibility on every bind, so a recycled holder does not keep the
        // previous row's choice of badge or icon.
        holder.indexView.setVisibility(isStep ? View.VISIBLE : View.GONE);
        holder.iconView.setVisibility(isStep ? View.GONE : View.VISIBLE);

        // Two-digit indices need a wider badge: idx 12 gives 20dp by 15dp, and idx 3 gives 15dp by
        // 15dp. New LinearLayout params replace the view's previous ones, which relies on its
        // parent laying it out as a LinearLayout.
        int width = DeviceInfo.dipToPx(item.idx > 9 ? 20 : 15);
        int height = DeviceInfo.dipToPx(15);
        LinearLayout.LayoutParams lp = new LinearLayout
                .LayoutParams(width, height);
        holder.indexView.setLayoutParams(lp);
    }

    static class IndexViewHolder extends SimpleViewHolder {
        private TextView indexView;
        private ImageView iconView;
        private TextView contentView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.i4);
            contentView = (TextView) itemView.findViewById(R.id.i2);
            iconView = (ImageView) itemView.findViewById(R.id.i3);
        }
    }
}
