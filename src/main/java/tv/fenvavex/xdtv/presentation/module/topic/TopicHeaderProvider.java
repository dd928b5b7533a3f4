/*
 * Renders the topic header row by inflating its layout and showing the header's title and
 * description. The adapter's create and bind calls delegate to createViewHolder and bind, which
 * pass the item to ViewHolder.bindHeader. The same title also becomes the toolbar title in
 * TopicActivity.showTopic.
 */
package tv.fenvavex.xdtv.presentation.module.topic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.TopicHeader;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class TopicHeaderProvider extends ItemViewBinder {

    @SuppressWarnings("unchecked") @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bind((ViewHolder) holder, (TopicHeader) item, position);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(
        LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater,
        ViewGroup parent) {

        View itemView = inflater.inflate(R.layout.ep, parent, false);

        return new ViewHolder(itemView);
    }

    protected void bind(ViewHolder holder, TopicHeader item, int position) {
        holder.bindHeader(item);
    }

    public static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.l2) TextView tvTitle;

        @BindView(R.id.l1) TextView tvSubtitle;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Both texts are set on every bind, so a recycled holder never keeps the previous header's
         * text.
         */
        public void bindHeader(TopicHeader header) {
            tvTitle.setText(header.getTitle());
            tvSubtitle.setText(header.getDesc());
        }
    }
}
