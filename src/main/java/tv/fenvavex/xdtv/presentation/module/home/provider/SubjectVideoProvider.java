/*
 * Binds a subject item into a RecyclerView row: title, optional channel label, description and up
 * to three square video thumbnails. onCreateViewHolder inflates the row, and ViewHolder sizes the
 * three thumbnails to the shared thumbSize. bind then fills the texts, shows or hides each
 * thumbnail slot according to the video list, and stores the model on the holder. The holder's
 * click handler reads that stored model, so a click acts on the item last bound to the row.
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

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.home.model.SubjectVideoModel;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailActivity;

public class SubjectVideoProvider extends ItemViewBinder {

    /**
     * Side length of each square thumbnail: screen width minus three tp gaps, split in three. With
     * a 1080 px screen and a 12 px gap, (1080 − 36) / 3 = 348 px. It is computed once when the
     * class is first loaded, so every holder shares one value.
     */
    private static final int thumbSize = (int)((DeviceInfo.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.tp) * 3) / 3f);

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bind((ViewHolder) holder,(SubjectVideoModel) item,position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return newViewHolder(inflater,parent);
    }

    protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent){
        final View view = inflater.inflate(R.layout.dl, parent, false);

        return new ViewHolder(view);
    }

    protected void bind(final ViewHolder holder, SubjectVideoModel model, int position){
        // Kept for onClick, which has no other way to reach the bound item.
        holder.model = model;
        holder.mTvTitle.setText(model.getTopicTitle());
        holder.mTvDesc.setText(model.getDesc());
        // Each branch sets visibility both ways because holders are reused; without the else, a
        // previous item's channel would stay visible.
        if(model.getChannel() != null){
            holder.mTvChannel.setText(model.getChannel().getTitle());
            holder.mTvChannel.setVisibility(View.VISIBLE);
        }else {
            holder.mTvChannel.setVisibility(View.GONE);
        }
        // An empty video list hides the whole thumbnail row; past this check, videos.get(0) cannot
        // go out of range.
        if(CollectionUtils.isEmpty(model.getVideoList())){
            holder.mVThumbContainer.setVisibility(View.GONE);
        }else {
            holder.mVThumbContainer.setVisibility(View.VISIBLE);
            final List<SimpleVideo> videos = model.getVideoList();

            if(videos.get(0) != null) {
                // The thumbnail URL asks for a thumbSize × thumbSize image, matching the view size
                // set in the holder's constructor.
                ImageLoader.loadRoundedImage(holder.mIvThumbLeft.getContext(),
                        QiniuUploader.buildThumbnailUrl(videos.get(0).getThumb(), thumbSize, thumbSize),holder.mIvThumbLeft);
                if(TextUtils.isEmpty(videos.get(0).getTitle())) {
                    holder.tvLeftDesc.setVisibility(View.GONE);
                }else {
                    holder.tvLeftDesc.setText(videos.get(0).getTitle());
                    holder.tvLeftDesc.setVisibility(View.VISIBLE);
                }
                holder.vLeftContainer.setVisibility(View.VISIBLE);
            }else {
                holder.vLeftContainer.setVisibility(View.GONE);
            }

            // The center and right slots also need a size check, since a list may hold only one or
            // two videos. A missing slot turns INVISIBLE rather than GONE, so it keeps its space
            // and the filled slots hold their column positions. For example, two videos leave the
            // right third blank.
            if(videos.size() > 1 && videos.get(1) != null) {
                ImageLoader.loadRoundedImage(holder.mIvThumbCenter.getContext(),
                        QiniuUploader.buildThumbnailUrl(videos.get(1).getThumb(), thumbSize, thumbSize),holder.mIvThumbCenter);
                if(TextUtils.isEmpty(videos.get(1).getTitle())) {
                    holder.tvCenterDesc.setVisibility(View.GONE);
                }else {
                    holder.tvCenterDesc.setText(videos.get(1).getTitle());
                    holder.tvCenterDesc.setVisibility(View.VISIBLE);
                }
                holder.vCenterContainer.setVisibility(View.VISIBLE);
            }else {
                holder.vCenterContainer.setVisibility(View.INVISIBLE);
            }

            if(videos.size() > 2 && videos.get(2) != null) {
                ImageLoader.loadRoundedImage(holder.mIvThumbCenter.getContext(),
                        QiniuUploader.buildThumbnailUrl(videos.get(2).getThumb(), thumbSize, thumbSize),holder.mIvThumbRight);
                if(TextUtils.isEmpty(videos.get(2).getTitle())) {
                    holder.tvRightDesc.setVisibility(View.GONE);
                }else {
                    holder.tvRightDesc.setText(videos.get(2).getTitle());
                    holder.tvRightDesc.setVisibility(View.VISIBLE);
                }
                holder.vRightContainer.setVisibility(View.VISIBLE);
            }else {
                holder.vRightContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    static class ViewHolder extends SimpleViewHolder implements View.OnClickListener {

        @BindView(R.id.da)
        TextView mTvTitle;
        @BindView(R.id.cx)
        TextView mTvChannel;
        @BindView(R.id.cz)
        TextView mTvDesc;
        @BindView(R.id.d5)
        ImageView mIvThumbLeft;
        @BindView(R.id.d6)
        View vLeftContainer;
        @BindView(R.id.d7)
        TextView tvLeftDesc;

        @BindView(R.id.d1)
        ImageView mIvThumbCenter;
        @BindView(R.id.d2)
        View vCenterContainer;
        @BindView(R.id.d3)
        TextView tvCenterDesc;

        @BindView(R.id.d8)
        ImageView mIvThumbRight;
        @BindView(R.id.d9)
        View vRightContainer;
        @BindView(R.id.d_)
        TextView tvRightDesc;

        @BindView(R.id.d4)
        View mVThumbContainer;

        SubjectVideoModel model;

        public ViewHolder(View itemView) {
            // setupThumbSizes and the listener setup below read the @BindView fields, so
            // super(itemView) must already have filled them.
            super(itemView);
            setupThumbSizes();

            itemView.setOnClickListener(this);
            vLeftContainer.setOnClickListener(this);
            vCenterContainer.setOnClickListener(this);
            vRightContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Only this case acts: it opens the subject detail page when a model with a
                // non-empty tid has been bound.
                case R.id.cy:
                    if(model != null && !TextUtils.isEmpty(model.getTid())){
                        SubjectDetailActivity.start(mTvTitle.getContext(), model.getTid(), model.getTopicTitle(), model.getDesc(), false);
                    }
                    break;

                case R.id.d6:
                    if(model != null && !CollectionUtils.isEmpty(model.getVideoList()) && model.getVideoList().get(0) != null){
                    }
                    break;

                case R.id.d2:
                    if(model != null && !CollectionUtils.isEmpty(model.getVideoList()) && model.getVideoList().get(1) != null){
                    }
                    break;

                case R.id.d9:
                    if(model != null && !CollectionUtils.isEmpty(model.getVideoList()) && model.getVideoList().get(2) != null){
                    }
                    break;

                default:
                    break;
            }
        }

        private void setupThumbSizes(){
            applyThumbSize(mIvThumbLeft);
            applyThumbSize(mIvThumbCenter);
            applyThumbSize(mIvThumbRight);
        }

        /**
         * Resizes through the existing params without requesting layout. This works because it
         * runs in the constructor, before the view is first laid out. Views without params keep
         * their layout size.
         */
        private void applyThumbSize(View view){
            if(view != null && view.getLayoutParams() != null){
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = thumbSize;
                params.width = thumbSize;
            }
        }
    }
}
