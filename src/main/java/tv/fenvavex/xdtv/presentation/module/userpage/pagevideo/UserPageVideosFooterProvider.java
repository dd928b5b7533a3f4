/*
 * Binds a VideoFooterData item as a footer whose height comes from the data. In a staggered grid
 * it spans every column. Tapping its entry view opens TopicActivity.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.pagevideo;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.topic.TopicActivity;

/**
 * 各类视频页底部提示
 */
public class UserPageVideosFooterProvider extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindFooter((ViewHolder) holder, (VideoFooterData) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createFooterHolder(inflater, parent);
    }

    protected ViewHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.f1, parent, false);
        return new ViewHolder(itemView);
    }

    protected void bindFooter(ViewHolder holder, VideoFooterData footer, int position) {
        // Full span is set only under StaggeredGridLayoutManager; other layout managers keep their
        // params unchanged.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
        // A positive height is used as is; zero or less falls back to WRAP_CONTENT, so a height of
        // 0 wraps its content.
        holder.itemView.getLayoutParams().height = footer.height > 0 ? footer.height : ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    public static class ViewHolder extends SimpleViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            // mVEnter must be bound by the time super returns, otherwise this line throws
            // NullPointerException.
            mVEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicActivity.start(v.getContext(), "2", false);
                }
            });
        }

        @BindView(R.id.l6) View mVEnter;
    }

}
