/*
 * Renders the topic's footer row, a text link that shows the footer's description with a trailing
 * arrow and opens CourseHomeActivity on tap, reporting the click. The adapter calls
 * onCreateViewHolder and onBindViewHolder, which delegate to createViewHolder and bind. bind makes
 * the row span the full width in a staggered grid and wrap its content, then hands the item to the
 * ViewHolder.
 */
package tv.fenvavex.xdtv.presentation.module.topic;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.TopicFooter;
import tv.fenvavex.xdtv.library.course.CourseHomeActivity;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class TopicFooterProvider extends ItemViewBinder {

    @SuppressWarnings("unchecked")
    @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bind((ViewHolder) holder, (TopicFooter) item, position);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(
        LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater,
        ViewGroup parent) {
        View view = inflater.inflate(R.layout.eo, parent, false);
        return new ViewHolder(view);
    }

    protected void bind(ViewHolder holder, TopicFooter item, int position) {
        // In a StaggeredGridLayoutManager the footer has to span every column; under
        // TopicActivity's LinearLayoutManager the params are of another type and this step is
        // skipped.
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
        // Set on each bind so the row's height follows its text, whatever height the inflated
        // layout gave it.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.bindFooter(item);
    }

    public static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.kw) TextView mVEnter;

        @BindView(R.id.a16) FrameLayout container;

        public ViewHolder(View view) {
            super(view);
        }

        public void bindFooter(TopicFooter topicFooter) {
            // A null description hides the whole container and skips the arrow and the listener.
            // An empty one installs them but still hides the container, so only a non-empty text
            // is ever shown.
            if (topicFooter.getFooterDesc() == null) {
                container.setVisibility(View.GONE);
            } else {
                final Drawable arrow = ViewUtils.getResizedDrawable(R.drawable.pl,
                    R.dimen.rt, R.dimen.rt);
                mVEnter.setCompoundDrawables(null, null, arrow, null);
                mVEnter.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The cast needs the row's context to be an Activity.
                        CourseHomeActivity.start((Activity) v.getContext());
                        trackGuideClick();
                    }

                    private void trackGuideClick() {
                        UserActionReporter.reportUserAction(ActionBuilder.create()
                            .setArea("99")
                            .setActionId(100201)
                            .setType(1), "猫饼星指南页跳转icon点击事件");
                    }
                });
                if (topicFooter.getFooterDesc().isEmpty()) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                    mVEnter.setText(topicFooter.getFooterDesc());
                }
            }
        }
    }
}
