/*
 * Supplies the grid cell for a local video in a MultiType list: it inflates the cell, forces its
 * height, and shows a play-state background, a selection badge, the duration and a thumbnail.
 * Thumbnails are shared through one static LRU cache keyed by file path. On a miss a placeholder
 * is shown, the first frame is loaded through ExecutorHolder, cached, and the cell at the position
 * captured during binding is refreshed with notifyItemChanged. That rebind then finds the cached
 * bitmap. Taps first pass an async format check, then post a LocalVideoItem or LocalVideoRecord
 * event carrying the adapter position and this provider's selector.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.provider;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.model.ItemMarker;
import tv.fenvavex.xdtv.library.model.LocalVideoItem;
import tv.fenvavex.xdtv.library.model.LocalVideoRecord;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.shoot.filter.VideoFormatChecker;

public class ShootVideoItemProvider extends ItemViewBinder<LocalVideo, ShootVideoItemProvider.ViewHolder> {

    /**
     * Static switch read when a thumbnail load starts; while true, new loads complete without a
     * bitmap, so cells keep the placeholder.
     */
    public static boolean cancelLoading;
    /**
     * Capacity is counted in bytes because sizeOf returns each bitmap's byte count: a bitmap whose
     * getByteCount is 160,000 lets about 26 fit into 4,194,304 before the least recently used is
     * evicted.
     */
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(4194304) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Static, so every constructor call overwrites the height used by all holders created
     * afterwards, in any provider instance.
     */
    private static int itemHeight;
    private ItemMarker selector;

    public ShootVideoItemProvider(int itemHeight, ItemMarker selector) {
        this.itemHeight = itemHeight;
        this.selector = selector;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The parent is passed with attachToRoot false so the cell gets layout params from it; the
        // holder constructor writes into them.
        View view = layoutInflater.inflate(R.layout.eb, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(final ViewHolder viewHolder, LocalVideo localVideo) {
        viewHolder.bindVideo(localVideo);
    }

    class ViewHolder extends SimpleViewHolder implements View.OnClickListener {
        @BindView(R.id.kc)
        TextView tvDuration;
        @BindView(R.id.kd)
        TextView tvSelected;
        @BindView(R.id.kf)
        ImageView ivThumb;
        @BindView(R.id.ke)
        FrameLayout mLayoutSelected;
        @BindView(R.id.kb)
        View vTimeContainer;

        private LocalVideo video;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each new cell takes the shared height; this needs non-null layout params, which the
            // inflation above supplies.
            itemView.getLayoutParams().height = itemHeight;

            // Both the whole cell and the selection area share one handler, which tells them apart
            // by view id.
            itemView.setOnClickListener(this);
            mLayoutSelected.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Clicks before the first bindVideo have no video to act on.
            if (video == null) {
                return;
            }
            VideoFormatChecker.checkFormatAsync(video).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean supported) throws Exception {
                    // Unsupported formats only show a message; neither event is posted.
                    if (!supported) {
                        if (view != null && view.getContext() != null) {
                            DialogUtils.showMessage(view.getContext(), view.getContext().getResources().getString(R.string.oo));
                        }
                        return;
                    }
                    // Views whose id matches neither case do nothing after the check.
                    switch (view.getId()) {
                        case R.id.ia:
                            EventBus.getDefault().post(new LocalVideoItem(video, ViewHolder.this.getAdapterPosition(), ShootVideoItemProvider.this.selector));
                            break;
                        case R.id.ke:
                            // The select flag is flipped before posting, so subscribers receive
                            // the video in its new state.
                            video.setSelect(!video.isSelect());
                            EventBus.getDefault().post(new LocalVideoRecord(video, ViewHolder.this.getAdapterPosition(), ShootVideoItemProvider.this.selector));
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        public void bindVideo(LocalVideo video) {
            // Playing videos get a different background behind the duration.
            vTimeContainer.setBackgroundResource(video.isPlaying() ? R.color.e5 : R.color.e1);

            // Example: isSelected false, isSelect true, selectedId 3 and the edit session not
            // paused gives the c4 background with "3"; if the session is paused the i5 background
            // shows with no text.
            if (video.isSelected()) {
                if (video.isSelect() && video.getSelectedId() != 0) {
                    tvSelected.setBackgroundResource(R.drawable.c4);
                    tvSelected.setText(video.getSelectedId() + "");
                } else {
                    tvSelected.setBackgroundResource(R.drawable.jc);
                    tvSelected.setText("");
                }
            } else if (video.isSelect() && video.getSelectedId() != 0) {
                if (EditSession.getInstance().isPaused()) {
                    tvSelected.setBackgroundResource(R.drawable.i5);
                    tvSelected.setText("");
                } else {
                    tvSelected.setBackgroundResource(R.drawable.c4);
                    tvSelected.setText(video.getSelectedId() + "");
                }
            } else {
                tvSelected.setBackgroundResource(R.drawable.kt);
                tvSelected.setText("");
            }


            tvDuration.setText(StringUtils.formatDuration(video.getDuration()));
            // Kept for onClick.
            this.video = video;

            final String path = video.getPath();
            // Captured now because the load finishes later; the refresh targets this position even
            // if items have moved.
            final int position = getAdapterPosition();
            Bitmap bitmap = bitmapCache.get(path);
            // A recycled bitmap is treated as a miss and reloaded.
            if (bitmap != null && !bitmap.isRecycled()) {
                ivThumb.setImageBitmap(bitmap);

            } else {
                // The placeholder stops a reused cell from showing the previous video's thumbnail
                // while loading.
                ivThumb.setImageResource(R.color.bt);
                ExecutorHolder.create(new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                        if (cancelLoading) {
                            e.onComplete();
                        } else {
                            // Takes the frame at time 0 of the file.
                            Bitmap bitmap = ClipFactory.getThumbnail(path, 0L);
                            if (bitmap != null) {
                                e.onNext(bitmap);
                                e.onComplete();
                            } else {
                                // A null frame becomes an error, so nothing is cached and the next
                                // bind tries again.
                                e.onError(new Exception("result is null"));
                            }
                        }

                    }
                }).subscribe(new ErrorToastSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        super.onNext(bitmap);
                        bitmapCache.put(path, bitmap);
                        // Rebinding this position reads the bitmap just cached, so the image is
                        // set through bindVideo rather than here.
                        ShootVideoItemProvider.this.getAdapter().notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
            }
        }
    }
}
