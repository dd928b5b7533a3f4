/*
 * Shows the shots of an edit as cells whose height is a third of the usable screen width, with
 * different content for transition shots and clip shots. onBindViewHolder goes through bindItem to
 * ViewHolder.bind. bind fills the cell either from the transition's texts and colors or from the
 * clip's duration and thumbnail. When a clip has no cached thumbnail, bind starts a job that
 * extracts one and stores it on the clip, then refreshes the whole adapter so the next bind finds
 * it. The holder is an inner class so those callbacks can reach the provider's adapter.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;

public class ShotProvider extends ItemViewBinder<Shot, ShotProvider.ViewHolder> {

    /**
     * Screen width minus twice each of two dimension resources, divided by three. For example, a
     * 1080 px screen with dimensions of 24 px and 12 px gives (1080 − 48 − 24) / 3 = 336 px.
     * Computed once when the class loads.
     */
    private static final int ITEM_SIZE = (int) ((DeviceInfo.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.ts) * 2 - ResourceUtils.getDimensionPixelSize(R.dimen.s_) * 2) * 1.0f / 3);

    private ItemBinder<Shot> listener;

    public ShotProvider(ItemBinder<Shot> listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Shot model) {
        int position = getPosition(holder);
        bindItem(holder, model, position);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.ee, parent, false);
        return new ViewHolder(view, listener);
    }

    protected void bindItem(ViewHolder holder, Shot shot, int position) {
        holder.bind(shot);
    }

    class ViewHolder extends BaseViewHolder {

        @BindView(R.id.kk)
        ImageView ivThumb;

        @BindView(R.id.kh)
        TextView tvDesc;

        @BindView(R.id.kg)
        TextView tvContent;

        @BindView(R.id.kj)
        ImageView ivIcon;

        private Shot shot;

        public ViewHolder(View itemView, ItemBinder<Shot> listener) {
            super(itemView, listener);
            // Only the height is forced; the layout params exist because inflateViewHolder
            // inflates against the parent.
            itemView.getLayoutParams().height = ITEM_SIZE;
        }

        @Override
        protected Object getItem() {
            return getShot();
        }

        public void bind(Shot shot) {
            this.shot = shot;

            // Recycled holders keep their old state, so each branch sets the icon explicitly, and
            // tvContent's visibility is set to VISIBLE here and to GONE for clips with a positive
            // duration.
            if (this.shot.isTransition()) {
                tvContent.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.hl);

                // Smart strings and then text entries are joined, with a space added only once
                // content is non-empty. For example, smart strings ["Hello"] and texts ["world"]
                // give "Hello world".
                String content = "";
                if (!CollectionUtils.isEmpty(this.shot.getTransitionModel().getSmartStrings())) {
                    for (String string : this.shot.getTransitionModel().getSmartStrings()) {
                        if (!TextUtils.isEmpty(content))
                            content += " ";
                        if (!TextUtils.isEmpty(string))
                            content += string;
                    }
                }

                if (!(CollectionUtils.isEmpty(this.shot.getTextList()))) {
                    for (String text : this.shot.getTextList()) {
                        if (!TextUtils.isEmpty(content))
                            content += " ";
                        if (!TextUtils.isEmpty(text))
                            content = content + text;
                    }
                }

                tvContent.setText(content);
                tvContent.setTextColor(this.shot.getFontColor());
                ivThumb.setBackgroundColor(this.shot.getBgColor());
                ivThumb.setImageResource(R.color.e1);
                // The label is the sticker duration in seconds with one decimal and a trailing
                // double quote; if microsToSeconds gives 2.5, the text is 2.5".
                tvDesc.setText(StringUtils.format("%.1f\"", TimeUtils.microsToSeconds(this.shot.getTransitionModel().getSticker().duration)));

            } else {
                final ClipWrapper clip = shot.getClip();
                ivIcon.setImageResource(R.drawable.jr);

                // A null clip or a non-positive play duration leaves the text, description and
                // thumbnail as the holder last had them; only the icon changes.
                if (clip != null && clip.getPlayDuration() > 0) {
                    tvContent.setVisibility(View.GONE);
                    tvDesc.setText(StringUtils.format("%.1f\"", TimeUtils.microsToSeconds(clip.getPlayDuration())));

                    if (clip.getThumb() != null) {
                        ivThumb.setImageBitmap(clip.getThumb());
                        // Cached thumbnails are shown rotated by the clip's preview angle.
                        ivThumb.setRotation(clip.getPreviewRotateAngle());

                    } else {
                        // A color placeholder shows until a refresh rebinds the cell with the
                        // extracted thumbnail.
                        ivThumb.setImageResource(R.color.bt);
                        ExecutorHolder.create(new ObservableOnSubscribe<Bitmap>() {
                            @Override
                            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                                Bitmap bitmap = ClipFactory.getThumbnail(clip.getVideoFilePath(), clip.getStart());
                                // The scaled thumbnail is cached on the clip before emitting, so
                                // the refresh below can show it through the cached branch.
                                clip.setThumb(ImageLoader.extractThumbnail(bitmap, ITEM_SIZE, ITEM_SIZE));
                                // Only a non-null frame is emitted; otherwise the stream just
                                // completes and no refresh happens.
                                if (null != bitmap) {
                                    emitter.onNext(bitmap);
                                }
                                emitter.onComplete();
                            }
                        }).subscribe(new Consumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) throws Exception {
                                // A full refresh rebinds every row, so this holder and any other
                                // now find the cached thumbnail; the emitted bitmap itself is not
                                // used.
                                ShotProvider.this.getAdapter().notifyDataSetChanged();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the adapter is refreshed only if a thumbnail was
                                // cached before the error.
                                if (clip.getThumb() != null)
                                    ShotProvider.this.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }
                }
            }

        }

        protected Shot getShot() {
            return shot;
        }
    }
}
