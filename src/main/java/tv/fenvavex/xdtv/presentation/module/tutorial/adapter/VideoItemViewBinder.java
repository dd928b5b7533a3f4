/*
 * Binds video rows. The item's content is loaded as a cover image. A tap on either the cover or
 * the play icon records a user action and, for an interactive item with a video id, opens
 * ViewVideoActivity. Holders come from inflateViewHolder and are cast back in onBindViewHolder.
 * The click handler uses the item and position captured when the row was bound.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class VideoItemViewBinder extends ItemViewBinder<TutorialDetailInfo.TutorialItem, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull TutorialDetailInfo.TutorialItem item) {
        int position = getPosition(holder);
        bind((VideoViewHolder) holder, item, position);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected VideoViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ex, parent, false);
        return new VideoViewHolder(view);
    }

    protected void bind(VideoViewHolder holder, TutorialDetailInfo.TutorialItem item, int position) {
        ImageLoader.loadImage(holder.coverView.getContext(), item.content, holder.coverView);
        // Listeners are replaced on each bind, so a recycled holder reports the item it was last
        // bound to.
        holder.playView.setOnClickListener(v -> onItemClick(holder,item, position));
        holder.coverView.setOnClickListener(v -> onItemClick(holder,item, position));
    }

    private void onItemClick(VideoViewHolder holder,TutorialDetailInfo.TutorialItem item, int position) {
        // The report is sent on every tap. Playback starts only for an INTERACT item with a
        // non-empty vid, which passes the adapter position along with the vid.
        if (item != null) {
            reportStat(item.type, position);
            if (TutorialDetailInfo.isType(item.type,TutorialDetailInfo.Type.INTERACT)
                    && !TextUtils.isEmpty(item.vid)) {
                ViewVideoActivity.start(holder.itemView.getContext(),item.vid,0,position,false);
            }
        }
    }

    /**
     * The big position is the literal "99" for interactive items and otherwise the one-based row
     * index, so position 4 reports "5". The area, action id and type are the same for every tap.
     */
    private void reportStat(int type, int position) {
        UserActionReporter.reportUserAction(ActionBuilder.create()
                .setArea("3")
                .setBigPosition("" + (TutorialDetailInfo.isType(type,TutorialDetailInfo.Type.INTERACT) ?
                        "99" : position + 1))
                .setActionId(100101)
                .setType(6));
    }

    static class VideoViewHolder extends SimpleViewHolder {
        private ImageView coverView;
        private ImageView playView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.a3w);
            playView = (ImageView) itemView.findViewById(R.id.jz);
        }
    }
}
