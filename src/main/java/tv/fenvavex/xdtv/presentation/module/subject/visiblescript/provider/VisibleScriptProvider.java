/*
 * ItemViewBinder for one VisibleScript grid cell whose height is fixed from the screen width.
 * bindScript shows a remote cover from the script's thumb and, when the script carries a
 * ClipWrapper, a delete button and a local frame thumbnail. A missing frame is extracted through
 * ExecutorHolder, cached on the ClipWrapper, and followed by a full adapter refresh so the next
 * bind takes the cached branch. The delete view posts VisibleScriptDeleteEvent with the currently
 * bound script.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript.provider;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.VisibleScript;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event.VisibleScriptDeleteEvent;

public class VisibleScriptProvider extends ItemViewBinder {

    /**
     * Screen width minus twice R.dimen.co and twice R.dimen.cu, divided by 3 and truncated: 1080px
     * with co 30px and cu 15px gives (1080 - 60 - 30) / 3 = 330px. Static, so it is computed once.
     */
    private static final int thumbSize
            = (int) ((DeviceInfo.getScreenWidth()
            - ResourceUtils.getDimensionPixelSize(R.dimen.co) * 2
            - ResourceUtils.getDimensionPixelSize(R.dimen.cu) * 2)
            * 1.0f / 3f);

    /**
     * Handed to BaseViewHolder by each holder created here.
     */
    private ItemBinder<VisibleScript> listener;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindViewHolder((ViewHolder) holder, (VisibleScript) item, position);
    }

    public VisibleScriptProvider(ItemBinder<VisibleScript> listener) {
        this.listener = listener;
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.f3, parent, false);
        return new ViewHolder(layout, listener);
    }

    protected void bindViewHolder(ViewHolder holder, VisibleScript item, int position) {
        holder.bindScript(item);
    }

    class ViewHolder extends BaseViewHolder {

        @BindView(R.id.lh)
        ImageView ivCover;
        @BindView(R.id.lj)
        ImageView ivThumb;
        @BindView(R.id.li)
        View vDelete;

        private VisibleScript script;

        public ViewHolder(View itemView, ItemBinder<VisibleScript> listener) {
            super(itemView, listener);
            // Inflating against parent gives the view layout params, whose height this fixes to
            // thumbSize.
            itemView.getLayoutParams().height = thumbSize;

            vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the script field at click time, so the event carries whatever script
                    // is bound now.
                    EventBus.getDefault().post(new VisibleScriptDeleteEvent(script));
                }
            });
        }

        public void bindScript(VisibleScript script) {
            this.script = script;

            // Cover is requested at thumbSize by thumbSize; a null or empty thumb hides the cover
            // view.
            if (!TextUtils.isEmpty(script.getThumb())) {
                ivCover.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(ivThumb.getContext(),
                        QiniuUploader.buildThumbnailUrl(script.getThumb(), thumbSize, thumbSize),
                        ivCover);
            } else {
                ivCover.setVisibility(View.GONE);
            }

            // Both branches set the delete and thumbnail visibility, so a recycled holder never
            // keeps the previous script's delete button or frame.
            if (script.getClipWrapper() != null) {
                vDelete.setVisibility(View.VISIBLE);
                ivThumb.setVisibility(View.VISIBLE);
                final ClipWrapper clipWrapper = script.getClipWrapper();
                if (clipWrapper.getThumb() != null) {
                    ivThumb.setImageBitmap(clipWrapper.getThumb());
                    // A cached frame is shown at once with the clip's preview rotation.
                    ivThumb.setRotation(clipWrapper.getPreviewRotateAngle());
                } else {
                    // Solid color placeholder until the frame is ready.
                    ivThumb.setImageResource(R.color.bt);
                    // Extract the clip's frame in the background, then refresh the list
                    ExecutorHolder.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                            // The frame at the clip's start is scaled to thumbSize and stored on
                            // the ClipWrapper before anything is emitted.
                            Bitmap thumb = ClipFactory.getThumbnail(clipWrapper.getVideoFilePath(), clipWrapper.getStart());
                            clipWrapper.setThumb(ImageLoader.extractThumbnail(thumb, thumbSize, thumbSize));
                            // RxJava 2 rejects null values in onNext, so a null frame just
                            // completes and no refresh follows.
                            if (thumb != null) {
                                e.onNext(thumb);
                            }
                            e.onComplete();
                        }
                    }).subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // Refreshes every cell in the adapter, not just this one; the rebind
                            // finds the cached thumb and skips extraction.
                            VisibleScriptProvider.this.getAdapter().notifyDataSetChanged();
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors refresh the list only when a frame was cached, so a rebind
                            // without one does not start the load again.
                            if (clipWrapper.getThumb() != null)
                                VisibleScriptProvider.this.getAdapter().notifyDataSetChanged();
                        }
                    });
                }
            } else {
                vDelete.setVisibility(View.GONE);
                ivThumb.setVisibility(View.GONE);
            }
        }

        @Override
        protected Object getItem() {
            // Returns the currently bound script, or null before the first bindScript.
            return getScript();
        }

        protected VisibleScript getScript() {
            return script;
        }
    }

}
