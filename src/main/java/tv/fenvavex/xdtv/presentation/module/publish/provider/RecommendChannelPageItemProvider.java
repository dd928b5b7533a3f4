/*
 * Renders ChannelPageItem entries as clickable rows with a title and a tag line in a multitype
 * list. The raw-typed callbacks forward to the typed createViewHolder and bindViewHolder hooks.
 * bind stores the item on the holder. The click listener, set once in the holder constructor,
 * posts a ChannelItem with that item's cid and title on the default EventBus.
 */
package tv.fenvavex.xdtv.presentation.module.publish.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.publish.event.ChannelItem;

public class RecommendChannelPageItemProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int index = getPosition(holder);
        bindViewHolder((ViewHolder) holder, (ChannelPageItem) item, index);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.e2, parent, false);
        return new ViewHolder(rootView);
    }

    protected void bindViewHolder(ViewHolder holder, ChannelPageItem item, int index) {
        holder.bind(item);
    }


    public static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.jc)
        TextView mTvTitle;

        @BindView(R.id.ja)
        TextView mTvTag;

        ChannelPageItem channelPageItem;


        public ViewHolder(View itemView) {
            super(itemView);
            // The listener is attached once per holder and reads the field only when clicked, so
            // after recycling it reports the item bound most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This ignores clicks that arrive before the first bind, when no item is
                    // stored yet.
                    if (channelPageItem != null) {
                        EventBus.getDefault().post(
                                new ChannelItem(channelPageItem.getCid(), channelPageItem.getTitle()));
                    }
                }
            });
        }

        public void bind(ChannelPageItem channelPageItem) {
            this.channelPageItem = channelPageItem;

            mTvTitle.setText(channelPageItem.getTitle());
            mTvTag.setText(StringUtils.format(ResourceUtils.getString(R.string.o8), channelPageItem.getDesc()));
            // With no tags the tag view is hidden. Otherwise each tag is formatted with the same
            // R.string.o8 pattern, and the pieces are joined in list order with nothing between
            // them beyond what the pattern adds.
            if (CollectionUtils.isEmpty(channelPageItem.getTags())) {
                mTvTag.setVisibility(View.GONE);
            } else {
                String tags = "";
                for (String tag : channelPageItem.getTags()) {
                    tags += StringUtils.format(ResourceUtils.getString(R.string.o8), tag);
                }
                mTvTag.setText(tags);
                // Visibility is reset because a recycled holder may have been hidden by an earlier
                // item that had no tags.
                mTvTag.setVisibility(View.VISIBLE);
            }
        }
    }
}
