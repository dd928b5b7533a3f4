/*
 * Shows a top topic in a RecyclerView list as a thumbnail sized from its own dimensions, with an
 * optional title, and opens the topic's deep link when the thumbnail is tapped. The provider only
 * inflates the row and forwards each item to ViewHolder.bind, which does all the view work.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.image.ImageSizeCache;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.main.model.TopTopic;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;

public class TopTopicProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bind((ViewHolder) holder, (TopTopic) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            LayoutInflater inflater, ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.dj, parent, false);
        return new ViewHolder(view);
    }

    protected void bind(final ViewHolder holder, TopTopic topic, int position) {
        holder.bind(topic);
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.hf)
        ImageView mIvThumb;
        @BindView(R.id.he)
        TextView mTvLike;
        @BindView(R.id.hh)
        TextView mTvTitle;
        @BindView(R.id.hd)
        TextView mTvDesc;
        @BindView(R.id.a14)
        View topShadowView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final TopTopic topic) {
            // A null topic returns before any view is touched.
            if (topic == null) {
                return;
            }
            // ImageSizeCache returns {width, height} from the topic's thumb size under the medium
            // preset, keyed by the hash of topic.toString(), so topics with the same string form
            // share one entry.
            int[] widthAndHeight =
                    ImageSizeCache.getInstance()
                            .calculateSize(
                                    topic.toString().hashCode(),
                                    ImageSizeCache.PRESET_MEDIUM,
                                    topic.getThumbWidth(),
                                    topic.getThumbHeight());
            // The params are changed in place without requestLayout, which relies on bind running
            // before the row is laid out.
            ViewGroup.LayoutParams lp = mIvThumb.getLayoutParams();
            lp.width = widthAndHeight[0];
            lp.height = widthAndHeight[1];
            ImageLoader.loadImageWithPlaceholder(itemView.getContext(), topic.getThumb(), mIvThumb, R.color.ao);

            // These three views are set on every bind, whatever the topic, so a reused holder
            // never keeps another item's state.
            mTvLike.setVisibility(View.GONE);
            topShadowView.setVisibility(View.GONE);
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setBackgroundResource(R.drawable.hq);

            if (!TextUtils.isEmpty(topic.getTitle())) {
                mTvTitle.setText(topic.getTitle());
                mTvTitle.setVisibility(View.VISIBLE);
            } else {
                mTvTitle.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind so that it captures the current topic; a
            // reused holder therefore routes to the scheme of the item now shown, not the one it
            // first held.
            mIvThumb.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeepLinkRouter.getInstance()
                                    .parseUri(topic.getScheme())
                                    .route(ViewHolder.this.itemView.getContext());
                        }
                    });
        }
    }
}
