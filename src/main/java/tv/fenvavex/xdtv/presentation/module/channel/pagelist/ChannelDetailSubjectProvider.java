/*
 * Draws a Topic as a list row: title and subtitle, badge views switched by the best, top and
 * template flags, a description group shown only when the topic has videos, and a horizontal
 * nested list of the topic's items. Each view holder builds its nested adapter once, and bindTopic
 * refills its items. Taps on the row, the count cell or the footer cell open SubjectDetailActivity
 * for the topic and report a user action carrying the row's adapter position.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.domain.model.Video;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.SpaceItemDecoration;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects.SubjectCount;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects.SubjectCountProvider;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects.SubjectFooter;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects.SubjectFooterProvider;
import tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects.VideoProvider;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailActivity;

public class ChannelDetailSubjectProvider extends ItemViewBinder {
    /**
     * Static, and read by the static ViewHolder's constructor. Each provider constructor
     * overwrites both, so holders created afterward by any provider instance use the most recent
     * values, with "HOME" as source until a constructor runs.
     */
    private static String type = "频道详情页";
    private static String source = "HOME";

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        int position = getPosition(holder);
        // Only Topic items may be registered with this binder, since the cast fails for other
        // types.
        bindTopic((ViewHolder)holder,(Topic) o,position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater,group);
    }

    public ChannelDetailSubjectProvider(String type,String source) {
        ChannelDetailSubjectProvider.type = type;
        ChannelDetailSubjectProvider.source = source;
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.cx, container, false);
        return new ViewHolder(view);
    }

    protected void bindTopic(ViewHolder holder, Topic topic, int position) {
        // Set before anything else so the click listeners, which read topic at click time, follow
        // the topic this holder now shows.
        holder.topic = topic;
        holder.tvTitle.setText(topic.getTitle());
        holder.tvDesc.setText(topic.getSubTitle());
        holder.tvEssence.setVisibility(topic.isBest() ? View.VISIBLE : View.GONE);               //精
        holder.tvTop.setVisibility(topic.isTop() ? View.VISIBLE : View.GONE);              //顶
        holder.tvTemplate.setVisibility(topic.isHasTemplate() ? View.VISIBLE : View.GONE);     //模
        // A null video list counts as zero, so null or empty videos hide the description group,
        // while three videos show it.
        int videoSize = topic.getVideos() == null ? 0 : topic.getVideos().size();
        holder.layDesc.setVisibility(videoSize != 0 ? View.VISIBLE : View.GONE);
        holder.items.clear();
        // Refills the same Items instance the nested adapter wraps, so the notify below is enough
        // to show the new cells.
        holder.items.addAll(topic.getItems());
        holder.recyclerView.getAdapter().notifyDataSetChanged();

        // Resets the horizontal scroll that a recycled holder would keep from its previous topic.
        holder.recyclerView.scrollToPosition(0);
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.ck)
        TextView tvTitle;                   //标题
        @BindView(R.id.cd)
        TextView tvDesc;                    //描述
        @BindView(R.id.cf)
        View tvEssence;                     //精
        @BindView(R.id.cm)
        View tvTop;                         //顶
        @BindView(R.id.cj)
        View tvTemplate;                    //模板
        @BindView(R.id.ce)
        ViewGroup layDesc;
        @BindView(R.id.tt)
        RecyclerView recyclerView;

        Topic topic;

        private boolean initialScroll = true;

        Items items = new Items();

        public ViewHolder(View view) {
            super(view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
            // Video cells are labelled with the class-wide type as it stands when this holder is
            // built.
            adapter.register(Video.class, new VideoProvider(type));
            // Either branch attaches a new TopicClickListener to the whole row and to the count
            // and footer cells.
            if (source=="HOME"){
                view.setOnClickListener(new TopicClickListener());
                adapter.register(SubjectCount.class, new SubjectCountProvider(new TopicClickListener()));
                adapter.register(SubjectFooter.class, new SubjectFooterProvider(new TopicClickListener()));
            }else{
                view.setOnClickListener(new TopicClickListener());
                adapter.register(SubjectCount.class, new SubjectCountProvider(new TopicClickListener()));
                adapter.register(SubjectFooter.class, new SubjectFooterProvider(new TopicClickListener()));
            }
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new SpaceItemDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.td)));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                    super.onScrollStateChanged(recyclerView, state);

                    if (initialScroll) {
                        initialScroll = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });


        }

        /**
         * Inner class, so each click reads the holder's current topic and adapter position. Taps
         * are ignored while topic is null or has an empty tid.
         */
        private class TopicClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                if (topic != null && !TextUtils.isEmpty(topic.getTid())) {
                    SubjectDetailActivity.start(itemView.getContext(), topic.getTid(), topic.getTitle(), topic.getDesc(), true);
                    // Big position is the row's adapter position as text, for example "3" for the
                    // fourth row, or "-1" if RecyclerView reports no position.
                    UserActionReporter.reportUserAction(ActionBuilder.create()
                            .setArea("3")
                            .setBigPosition(String.valueOf(getAdapterPosition()))
                            .setSmallPosition("1")
                            .setActionId(100201)
                            .setType(1));
                }
            }
        }
    }

}
