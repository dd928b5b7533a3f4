/*
 * Renders the Topic header row of the add-program list. onCreateViewHolder inflates the row and
 * builds a ViewHolder that attaches one shared click listener, given to the constructor, to the
 * toolbar's left, right and draft buttons. onBindViewHolder passes the Topic to ViewHolder.bind,
 * which sets the title, the description, the right button's enabled state and the description
 * video thumbnail. The holder keeps the last bound Topic, so the thumbnail click handler, set once
 * at creation, opens the video of whichever Topic is shown at click time.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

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
import tv.fenvavex.xdtv.data.net.model.Topic;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

/**
 * @desc topic的headerView
 * <p/>
 */
public class AddProgramHeaderProvider extends ItemViewBinder {

    /**
     * One listener for all three toolbar buttons, so it has to tell them apart by the clicked
     * view.
     */
    private View.OnClickListener clickListener;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        // The casts assume this binder is registered only for Topic items, as AddProgramActivity
        // does.
        bindTopic((ViewHolder) holder, (Topic) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public AddProgramHeaderProvider(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.ck, parent, false);
        return new ViewHolder(root, clickListener);
    }

    /**
     * position is passed on for overrides; this version binds from the Topic alone.
     */
    protected void bindTopic(ViewHolder holder, Topic topic, int position) {
        holder.bind(topic);
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.ax) CustomToolbar mToolbar;
        @BindView(R.id.aw) TextView     mTvTitle;
        @BindView(R.id.ao) View         vDescContainer;
        @BindView(R.id.an) TextView     tvDesc;
        @BindView(R.id.fo) View         descWrapView;
        @BindView(R.id.fl) ImageView    descImageView;

        /**
         * Last bound Topic, read by the thumbnail click handler; it is null until the first bind.
         */
        Topic topic;

        public ViewHolder(View view, View.OnClickListener listener) {
            super(view);
            // Toolbar setup runs once per holder, not on each bind; bind only updates the draft
            // text and the enabled states.
            mToolbar.setLeftBackImage(R.drawable.pi);
            mToolbar.setRightText(R.string.ab);
            mToolbar.setRightButtonClick(listener);
            mToolbar.setRightTextColorStateList(ResourceUtils.getColorStateList
                    (R.color.dg));
            mToolbar.setLeftButtonClick(listener);
            mToolbar.setSaveToDraftLayVisible(true);
            mToolbar.setSaveToDraftClick(listener);
            mToolbar.setDraftTextColorRes(R.color.df);

            descWrapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing if clicked before any bind, or when the bound Topic has no
                    // description video.
                    if (topic != null && topic.getDescVideo() != null) {
                        ViewVideoActivity.start(view.getContext(), topic.getDescVideo()
                                .getVid(), 0);
                    }
                }
            });
        }

        public void bind(Topic topic) {
            this.topic = topic;
            // The draft button is reset on every bind because holders are reused for new rows.
            mToolbar.setDraftText(R.string.p_);
            mToolbar.setDraftEnable(true);

            // Setting both branches on each bind keeps a reused holder from keeping the previous
            // Topic's enabled state.
            if (this.topic.enable) {
                mToolbar.setRightTextEnable(true);
            } else {
                mToolbar.setRightTextEnable(false);
            }
            mTvTitle.setText(this.topic.getTitle());

            // A null or empty shootDesc hides the whole container, not just the text.
            if (TextUtils.isEmpty(topic.getShootDesc())) {
                vDescContainer.setVisibility(View.GONE);
            } else {
                tvDesc.setText(topic.getShootDesc());
                vDescContainer.setVisibility(View.VISIBLE);
            }

            // The thumbnail block shows only when there is a description video. A Topic with only
            // a sample video, or with neither video, gets it hidden.
            if (this.topic.getDescVideo() != null) {
                descWrapView.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImage(itemView.getContext(), this.topic.getDescVideo()
                        .getThumb(),
                        descImageView);
            } else if (this.topic.getSampleVideo() != null) {
                descWrapView.setVisibility(View.GONE);
            } else {
                descWrapView.setVisibility(View.GONE);
            }
        }
    }
}
