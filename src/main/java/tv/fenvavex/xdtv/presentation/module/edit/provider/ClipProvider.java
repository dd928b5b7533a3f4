/*
 * Shows video clips as RecyclerView rows. Each row has a thumbnail bitmap, a formatted play
 * duration, and one of two line styles that depends on whether the wrapper is selected. A click is
 * not handed to a callback. Instead it is posted on the default EventBus as an AdListener event,
 * so whatever subscribes to that event type handles it. The model cast assumes this provider is
 * registered only for ClipWrapper.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.event.AdListener;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;

public class ClipProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object model) {
        int position = getPosition(holder);
        bindViewHolder((ViewHolder) holder, (ClipWrapper) model, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    protected ViewHolder createViewHolder(LayoutInflater layoutInflater,
                                          ViewGroup viewGroup) {
        View v = layoutInflater.inflate(R.layout.d7, viewGroup, false);
        return new ViewHolder(v);
    }

    protected void bindViewHolder(ViewHolder viewHolder, ClipWrapper model, int position) {
        viewHolder.bind(model);
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.jh)
        ImageView ivThumb;
        @BindView(R.id.jd)
        TextView tvDuration;
        @BindView(R.id.je)
        View vLine;
        @BindView(R.id.jg)
        View vMask;
        @BindView(R.id.jf)
        View vLineSelected;

        private ClipWrapper wrapper;

        public ViewHolder(View view) {
            super(view);

            // One listener per holder, reused across binds. It reads the wrapper field when the
            // click happens instead of capturing a model.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发送事件通知点击位置更新
                    if (wrapper != null) {
                        // Guarded because a click can arrive before the first bind. The event
                        // carries the current wrapper and the value of getAdapterPosition() at click time.
                        EventBus.getDefault().post(new AdListener(wrapper, getAdapterPosition()));
                    }
                }
            });
        }

        public void bind(ClipWrapper wrapper) {
            // A selected row shows only vLineSelected. An unselected row shows vLine and vMask. In
            // both cases exactly one of the two line views is visible.
            if (wrapper.isSelected()) {
                vLineSelected.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.GONE);
                vMask.setVisibility(View.GONE);
            } else {
                vLineSelected.setVisibility(View.GONE);
                vLine.setVisibility(View.VISIBLE);
                vMask.setVisibility(View.VISIBLE);
            }
            tvDuration.setText(StringUtils.formatDurationSeconds(wrapper.getPlayDuration()));
            ivThumb.setImageBitmap(wrapper.getThumb());
            // Stored after the views are updated. The click handler reads this field, so the event
            // always carries the most recently bound wrapper.
            this.wrapper = wrapper;
        }

    }
}
