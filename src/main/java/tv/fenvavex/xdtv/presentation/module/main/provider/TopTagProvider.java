/*
 * Renders one tag as a round icon with its text inside a horizontal strip. Each bind replaces the
 * cell's click listener with one that reports the tap and then opens the tag's video screen. The
 * report uses the holder's adapter position at the moment of the tap, not the bind position.
 */
package tv.fenvavex.xdtv.presentation.module.main.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.main.view.TagVideosActivity;

/**
 *  置顶标签
 */

public class TopTagProvider extends ItemViewBinder<Tag, TopTagProvider.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Tag item) {
        int position = getPosition(holder);
        bind(holder, item, position);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.en, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    /**
     * position is unused here; the holder reads its own adapter position when clicked.
     */
    protected void bind(ViewHolder holder, Tag item, int position) {
        holder.bindTag(item);
    }

    /**
     * 标签点击上报
     */
    private static void reportTagClick(int index) {
        // The reported position is one-based; for example, adapter position 0 is sent as "1".
        String position = String.valueOf(index + 1);
        UserActionReporter.reportUserAction(ActionBuilder
                .create()
                .setArea("2")
                .setBigPosition(position)
                .setActionId(100201)
                .setType(1), "分类标签, 频道：" + position);
    }

    public static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.lv)
        ImageView mIvIcon;
        @BindView(R.id.a2h)
        TextView mTvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindTag(Tag tag) {
            // Each bind creates a new listener that captures this tag, so a recycled cell opens
            // the tag it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the holder is no longer in the adapter, getAdapterPosition returns -1 and
                    // "0" is reported.
                    reportTagClick(getAdapterPosition());
                    TagVideosActivity.start(itemView.getContext(),
                            tag.getTagId(),
                            false);
                }
            });
            // The placeholder drawable shows until the banner image loads, and the image is
            // cropped to a circle.
            ImageLoader.loadCircleWithPlaceholder(itemView.getContext(), tag.getBanner(), mIvIcon, R.drawable.la);
            mTvTitle.setText(tag.getText());
        }
    }
}
